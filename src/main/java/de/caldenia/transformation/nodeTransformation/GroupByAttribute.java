package de.caldenia.transformation.nodeTransformation;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.base.Network;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.x;

/**
 * Creates group nodes from the values nodes have (an attribute or an analysis result): nodes
 * with the same value share a group. Subclasses decide how values form groups and name each group
 * node in {@link #groupNodeName}.
 */
public abstract class GroupByAttribute {

	/** the attribute whose values are grouped; null when the values are an analysis result. */
	protected AttributeStructure m_sourceAttribute;

	/** the name of each created group node; null until groups were created. */
	protected A_2 groupNodeName;

	/**
	 * Creates the group nodes of n for the value of each node in map (null values form no group).
	 */
	public abstract void doCreateGroupNodes(ArrayNodeMap map, Network n);

	/**
	 * Creates the group nodes of n for the values of an analysis result.
	 */
	public void doCreateGroupNodes(A_2 values, Network n) {
		if (values == null) {
			return;
		}
		bt graph = n.getGraph2D();
		ArrayNodeMap map = graph.createNodeMap();
		for (x c = graph.nodes(); c.ok(); c.next()) {
			map.set(c.node(), values.get(c.node()));
		}
		doCreateGroupNodes(map, n);
		graph.disposeNodeMap(map);
	}

	/**
	 * Writes the name of each created group node into the text node attribute name.
	 */
	public void setToAttribute(String name, Network n) {
		if (groupNodeName == null || name == null) {
			return;
		}
		AttributeManager manager = n.getNodeAttributeManager();
		AttributeStructure a = manager.getAttribute(name);
		if (a != null && a.getType() != AttributeType.Text) {
			manager.removeAttribute(a);
			a = null;
		}
		if (a == null) {
			a = manager.createAttribute(name, AttributeType.Text);
		}
		for (x c = n.getGraph2D().nodes(); c.ok(); c.next()) {
			Object groupName = groupNodeName.get(c.node());
			if (groupName != null) {
				((Attribute) a).set(c.node(), groupName.toString());
			}
		}
	}
}
