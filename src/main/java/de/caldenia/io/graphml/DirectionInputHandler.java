/*
 * Sets each edge's directed flag in the network given through setNetwork from the text read under
 * caldenia.direction. The factory keeps the handler and reads its network field at every call, so
 * setNetwork must run before parsing.
 */
package de.caldenia.io.graphml;

import de.caldenia.base.Network;

import org.calderio.graphml.a.a;
import org.calderio.graphml.a.b;
import org.calderio.graphml.h.d;

/**
 * Reads the caldenia.direction key into per-edge directed flags of the network given by setNetwork.
 */
public class DirectionInputHandler extends b implements CustomIOHandler.CustomInputHandler {

	Network network;

	public DirectionInputHandler() {
		super("caldenia.direction", null, 2);
		setAttributeFactory(new DirectionAttributeFactory(this));
	}

	public void setNetwork(Network master) {
		network = master;
	}

	static class DirectionAttributeFactory implements a {

		final DirectionInputHandler handler;

		DirectionAttributeFactory(DirectionInputHandler handler) {
			this.handler = handler;
		}

		public void createAttribute(org.calderio.graphml.b.b helper, String data, String value) {
			d e = Helper4GraphMLIO.getEdge(helper);
			// Boolean.parseBoolean yields true only for "true" in any letter case, so "TRUE" gives
			// true while "yes", "1" or an empty value give false.
			handler.network.setDirected(e, Boolean.parseBoolean(value));
		}

		public void defineAttribute(String id, int type, int forType) {

		}

	}
}
