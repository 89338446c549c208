package de.caldenia.transformation.network;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.transformation.TransformationAlgorithm;
import de.caldenia.transformation.edgeTransformation.UnionFindAlgorithm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Turns link weights into a hierarchy of groups: going down from the highest weight, the nodes
 * joined by links of at least that weight form a group, which holds the groups (or nodes) it
 * joined at higher weights. Existing group nodes are removed first.
 */
public class EdgeWeightToHierarchy extends TransformationAlgorithm {

	private AttributeInterface edgeAttribute;

	public void setEdgeAttribute(AttributeInterface edgeAttribute) {
		this.edgeAttribute = edgeAttribute;
	}

	@Override
	protected void doTransformation() {
		HierarchyNetwork hn = (HierarchyNetwork) network;
		hn.deleteAllGroupNodes();
		q[] nodes = network.getGraph2D().getNodeArray();
		d[] edges = network.getGraph2D().getEdgeArray();
		Arrays.sort(edges, (a, b) -> Double.compare(edgeAttribute.getDouble(b),
				edgeAttribute.getDouble(a)));

		UnionFindAlgorithm components = new UnionFindAlgorithm(nodes);
		// the topmost node (group or node) of each component, by its representative
		Map top = new HashMap();
		for (q node : nodes) {
			top.put(node, node);
		}
		int i = 0;
		while (i < edges.length) {
			double level = edgeAttribute.getDouble(edges[i]);
			if (Double.isNaN(level)) {
				// a link without a weight value joins nothing
				i++;
				continue;
			}
			// the components (by their representative before this level) each new component joins
			Map joined = new LinkedHashMap();
			for (; i < edges.length && edgeAttribute.getDouble(edges[i]) == level; i++) {
				Object a = components.find(edges[i].c());
				Object b = components.find(edges[i].d());
				if (a == b) {
					continue;
				}
				List parts = new ArrayList();
				parts.addAll(partsOf(joined, a));
				parts.addAll(partsOf(joined, b));
				joined.remove(a);
				joined.remove(b);
				components.union(a, b);
				joined.put(components.find(a), parts);
			}
			for (Object root : joined.keySet()) {
				q group = hn.createGroupNode(hn.getGraph2D());
				for (Object part : (List) joined.get(root)) {
					hn.setParentNode((q) top.remove(part), group);
				}
				top.put(root, group);
			}
		}
	}

	private static List partsOf(Map joined, Object representative) {
		List parts = (List) joined.get(representative);
		if (parts == null) {
			parts = new ArrayList();
			parts.add(representative);
		}
		return parts;
	}
}
