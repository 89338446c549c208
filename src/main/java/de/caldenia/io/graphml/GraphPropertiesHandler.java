/*
 * Writes a properties element in the caldenia namespace as network-level data and reads it back,
 * passing each child element to a PropertyHandler. The only one created is LabelAttributeProperty,
 * which stores the node and edge label attribute names. setNetwork must run first, since it both
 * sets the network and builds the sub-handler list that output and parsing iterate. The same
 * object also decides which keys it handles, marking its own key with caldenia.type and accepting
 * only keys that carry that mark.
 */
package de.caldenia.io.graphml;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.LinkedList;

import org.calderio.graphml.c.b;
import org.calderio.graphml.c.k;
import org.calderio.graphml.e.B;
import org.calderio.graphml.e.l;
import org.calderio.graphml.e.w;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes and reads one properties element in the caldenia namespace on network-level data. Each
 * child of that element goes to a PropertyHandler.
 */
public class GraphPropertiesHandler implements k, w, CustomIOHandler.CustomInputHandler, CustomIOHandler.CustomOutputHandler {

	private static final String TYPE_ATTR = "caldenia.type";
	private static final String TAG_NAME = "properties";

	Network network;
	/**
	 * Null until setNetwork runs; each call replaces it with a fresh list, so repeated calls do
	 * not stack handlers.
	 */
	private LinkedList subHandlers;

	public void setNetwork(Network master) {
		network = master;
		subHandlers = new LinkedList();
		subHandlers.add(new LabelAttributeProperty(this));
	}

	public void printDataAttributes(l schemeHelper, B printHelper) {

	}

	/**
	 * Each sub-handler's output follows the properties tag in list order.
	 */
	public void printDataOutput(l schemeHelper, B printHelper) {
		printHelper.b(TAG_NAME, "http://caldenia.info/xmlns");
		for (PropertyHandler sub : (LinkedList<PropertyHandler>) subHandlers) {
			sub.printDataOutput(schemeHelper, printHelper);
		}
		printHelper.d();

	}

	public void printKeyAttributes(l schemeHelper, B printHelper) {
		// Marks the key with caldenia.type="properties", the value acceptKey looks for.
		printHelper.c(TYPE_ATTR, TAG_NAME);
	}

	public void printKeyOutput(l schemeHelper, B printHelper) {

	}

	/**
	 * Accepts only keys for kind 3 whose caldenia.type is exactly "properties". A key without that
	 * attribute is rejected.
	 */
	public boolean acceptKey(NamedNodeMap keyAttr, int forType) {
		if (forType != 3)
			return false;
		Node type = keyAttr.getNamedItem(TYPE_ATTR);
		if (type == null)
			return false;
		if (type.getNodeValue().equals(TAG_NAME))
			return true;
		return false;
	}

	public void parseData(b scheme, boolean isCreationMode, Node dataNode) {
		// When isCreationMode is true the data node is ignored entirely.
		if (isCreationMode)
			return;
		for (Node data = dataNode.getFirstChild(); data != null; data = data.getNextSibling()) {
			// Matches by local name only, so a properties element in any namespace is read; text
			// and comment children fail the element check.
			if (data.getNodeType() == Node.ELEMENT_NODE && TAG_NAME.equals(data.getLocalName())) {
				for (Node prop = data.getFirstChild(); prop != null; prop = prop.getNextSibling()) {
					// Whitespace text children have a null local name, which acceptData rejects; a
					// property accepted by several sub-handlers is parsed by each of them.
					for (PropertyHandler sub : (LinkedList<PropertyHandler>) subHandlers) {
						if (sub.acceptData(prop.getLocalName())) {
							sub.parseData(scheme, prop);
						}
					}
				}
			}
		}
	}

	public void applyDefault(b scheme) {

	}

	/**
	 * Handles one child element of properties: acceptData picks it by local name, parseData reads
	 * it and printDataOutput writes it.
	 */
	public interface PropertyHandler {
		public boolean acceptData(String localName);

		public void parseData(b scheme, Node dataNode);

		public void printDataOutput(l schemeHelper, B printHelper);
	}

	static class LabelAttributeProperty implements PropertyHandler {
		/**
		 * Shadows the outer TAG_NAME inside this class.
		 */
		private static final String TAG_NAME = "labelAttribute";

		final GraphPropertiesHandler handler;

		LabelAttributeProperty(GraphPropertiesHandler handler) {
			this.handler = handler;
		}

		public boolean acceptData(String localName) {
			return TAG_NAME.equals(localName);
		}

		public void parseData(b scheme, Node dataNode) {
			NamedNodeMap attr = dataNode.getAttributes();
			Node nodeLabelAtt = attr.getNamedItem("nodeLabel");
			// A missing attribute leaves the current label attribute unchanged.
			if (nodeLabelAtt != null) {
				handler.network.getNodeAttributeManager().setLabelAttribute(nodeLabelAtt.getNodeValue());
			}
			Node edgeLabelAtt = attr.getNamedItem("edgeLabel");
			if (edgeLabelAtt != null) {
				handler.network.getEdgeAttributeManager().setLabelAttribute(edgeLabelAtt.getNodeValue());
			}
		}

		public void printDataOutput(l schemeHelper, B printHelper) {
			printHelper.b(TAG_NAME, "http://caldenia.info/xmlns");
			AttributeInterface labelAtt = handler.network.getNodeAttributeManager().getLabelAttribute();
			// With no label attribute set an empty string is written, and reading passes that
			// empty string on to setLabelAttribute.
			printHelper.c("nodeLabel", labelAtt != null ? labelAtt.getName() : "");
			labelAtt = handler.network.getEdgeAttributeManager().getLabelAttribute();
			printHelper.c("edgeLabel", labelAtt != null ? labelAtt.getName() : "");
			printHelper.d();
		}
	}
}
