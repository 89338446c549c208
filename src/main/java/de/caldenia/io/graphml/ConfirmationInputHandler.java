package de.caldenia.io.graphml;

import de.caldenia.base.Network;

import org.calderio.graphml.a.b;

/**
 * Reads the caldenia.confirmation key into per-edge confirmation values of the network given by
 * setNetwork.
 */
public class ConfirmationInputHandler extends b implements CustomIOHandler$CustomInputHandler {

	/**
	 * Package-visible so the attribute factory can reach it. Stays null between reads.
	 */
	Network network;

	public ConfirmationInputHandler() {
		// The key name must match ConfirmationOutputHandler.CONFIRMATION_LABEL, or written values
		// are not read back.
		super("caldenia.confirmation", null, 2);
		setAttributeFactory(new ConfirmationInputHandler$ConfirmationAttributeFactory(this));
	}

	public void setNetwork(Network master) {
		network = master;
	}

}
