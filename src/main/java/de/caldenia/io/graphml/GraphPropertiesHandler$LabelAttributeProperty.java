package de.caldenia.io.graphml;

import de.caldenia.attributes.AttributeInterface;

import org.calderio.graphml.c.b;
import org.calderio.graphml.e.B;
import org.calderio.graphml.e.l;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stores the node and edge label attribute names as nodeLabel and edgeLabel on a labelAttribute
 * element.
 */
class GraphPropertiesHandler$LabelAttributeProperty implements GraphPropertiesHandler$PropertyHandler {
	private static final String TAG_NAME = "labelAttribute";

	final GraphPropertiesHandler handler;

	GraphPropertiesHandler$LabelAttributeProperty(GraphPropertiesHandler handler) {
		this.handler = handler;
	}

	public boolean acceptData(String localName) {
		return TAG_NAME.equals(localName);
	}

	/**
	 * Either attribute may be absent. In that case that manager's label attribute is left
	 * unchanged.
	 */
	public void parseData(b scheme, Node dataNode) {
		NamedNodeMap attr = dataNode.getAttributes();
		Node nodeLabelAtt = attr.getNamedItem("nodeLabel");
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
		// With no label attribute, an empty string is written. Reading passes that string to
		// setLabelAttribute as it is.
		printHelper.c("nodeLabel", labelAtt != null ? labelAtt.getName() : "");
		labelAtt = handler.network.getEdgeAttributeManager().getLabelAttribute();
		printHelper.c("edgeLabel", labelAtt != null ? labelAtt.getName() : "");
		printHelper.d();
	}
}
