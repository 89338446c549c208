/*
 * Groups the nodes by the text of their mapped value: each distinct non-empty text gets one group
 * node holding its nodes, and that text is stored as the group node's name for setToAttribute.
 */
package de.caldenia.transformation.nodeTransformation;

import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Network;

import java.util.LinkedHashMap;
import java.util.Map;

import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Groups nodes by a single value (a partition): one group node per value, named after it.
 */
public final class GroupByAttributeFlat extends GroupByAttribute {

	public void doCreateGroupNodes(ArrayNodeMap map, Network n) {
		if (map == null) {
			return;
		}
		// Keys are text, so the number 1 and the string "1" share one group; insertion order
		// creates the group nodes in the order their first members appear.
		Map<String, NodeList> groups = new LinkedHashMap<String, NodeList>();
		for (x c = n.getGraph2D().nodes(); c.ok(); c.next()) {
			Object value = map.get(c.node());
			if (value != null && !value.toString().isEmpty()) {
				groups.computeIfAbsent(value.toString(), k -> new NodeList()).add(c.node());
			}
		}
		HierarchyNetwork hn = (HierarchyNetwork) n;
		// A fresh map on each call, so only this call's group nodes carry names.
		groupNodeName = n.getGraph2D().createNodeMap();
		for (Map.Entry<String, NodeList> group : groups.entrySet()) {
			q gnode = hn.createGroupNode(hn.getGraph2D());
			hn.groupSubgraph(group.getValue(), gnode);
			groupNodeName.set(gnode, group.getKey());
		}
	}
}
