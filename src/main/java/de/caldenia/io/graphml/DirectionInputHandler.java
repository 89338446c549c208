package de.caldenia.io.graphml;

import de.caldenia.base.Network;

import org.calderio.graphml.a.b;

/**
 * Reads the caldenia.direction key into per-edge directed flags of the network given by setNetwork.
 */
public class DirectionInputHandler extends b implements CustomIOHandler$CustomInputHandler {

	Network network;

	public DirectionInputHandler() {
		// The key name must match DirectionOutputHandler.DIRECTION_LABEL, or written values are
		// not read back.
		super("caldenia.direction", null, 2);
		setAttributeFactory(new DirectionInputHandler$DirectionAttributeFactory(this));
	}

	public void setNetwork(Network master) {
		network = master;
	}

}
