package de.caldenia.io.graphml;

import org.calderio.graphml.c.b;
import org.calderio.graphml.e.B;
import org.calderio.graphml.e.l;
import org.w3c.dom.Node;

/**
 * Handles one named child of the properties element. acceptData receives the child's local name,
 * which can be null.
 */
public interface GraphPropertiesHandler$PropertyHandler {
	public boolean acceptData(String localName);

	public void parseData(b scheme, Node dataNode);

	public void printDataOutput(l schemeHelper, B printHelper);
}
