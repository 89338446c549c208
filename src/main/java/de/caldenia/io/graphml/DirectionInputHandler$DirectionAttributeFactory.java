package de.caldenia.io.graphml;

import org.calderio.graphml.a.a;
import org.calderio.graphml.b.b;
import org.calderio.graphml.h.d;

/**
 * Turns each direction value into a call to setDirected on the edge being parsed.
 */
class DirectionInputHandler$DirectionAttributeFactory implements a {

	final DirectionInputHandler handler;

	DirectionInputHandler$DirectionAttributeFactory(DirectionInputHandler handler) {
		this.handler = handler;
	}

	public void createAttribute(b helper, String data, String value) {
		d e = Helper4GraphMLIO.getEdge(helper);
		// parseBoolean gives true only for "true", ignoring case. Any other text, including null,
		// gives false.
		handler.network.setDirected(e, Boolean.parseBoolean(value));
	}

	public void defineAttribute(String id, int type, int forType) {

	}

}
