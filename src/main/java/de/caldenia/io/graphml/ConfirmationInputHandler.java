/*
 * Turns each caldenia.confirmation value read from GraphML into an integer confirmation on the
 * matching edge of the network set through setNetwork. The factory holds the handler itself, so it
 * reads the handler's current network field at every call.
 */
package de.caldenia.io.graphml;

import de.caldenia.base.Network;

import org.calderio.graphml.a.a;
import org.calderio.graphml.a.b;
import org.calderio.graphml.h.d;

/**
 * Reads the caldenia.confirmation key into per-edge confirmation values of the network given by
 * setNetwork.
 */
public class ConfirmationInputHandler extends b implements CustomIOHandler.CustomInputHandler {

	Network network;

	public ConfirmationInputHandler() {
		super("caldenia.confirmation", null, 2);
		setAttributeFactory(new ConfirmationAttributeFactory(this));
	}

	public void setNetwork(Network master) {
		network = master;
	}

	static class ConfirmationAttributeFactory implements a {

		final ConfirmationInputHandler handler;

		ConfirmationAttributeFactory(ConfirmationInputHandler handler) {
			this.handler = handler;
		}

		public void createAttribute(org.calderio.graphml.b.b helper, String data, String value) {
			d e = Helper4GraphMLIO.getEdge(helper);
			// Integer.parseInt throws NumberFormatException on text such as "yes" or an empty
			// value, and a network that was never set makes this throw NullPointerException.
			handler.network.setConfirmation(e, Integer.parseInt(value));
		}

		public void defineAttribute(String id, int type, int forType) {

		}

	}
}
