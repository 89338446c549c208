package de.caldenia.io.graphml;

import org.calderio.graphml.a.a;
import org.calderio.graphml.b.b;
import org.calderio.graphml.h.d;

/**
 * Turns each confirmation value into a call to setConfirmation on the edge being parsed.
 */
class ConfirmationInputHandler$ConfirmationAttributeFactory implements a {

	final ConfirmationInputHandler handler;

	ConfirmationInputHandler$ConfirmationAttributeFactory(ConfirmationInputHandler handler) {
		this.handler = handler;
	}

	public void createAttribute(b helper, String data, String value) {
		d e = Helper4GraphMLIO.getEdge(helper);
		// The text must be a decimal integer. Anything else, including an empty string, makes
		// parseInt throw NumberFormatException.
		handler.network.setConfirmation(e, Integer.parseInt(value));
	}

	/**
	 * Key definitions need no handling. Only values are applied.
	 */
	public void defineAttribute(String id, int type, int forType) {

	}

}
