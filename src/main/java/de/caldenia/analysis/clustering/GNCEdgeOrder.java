/*
 * Groups nodes by repeatedly removing the highest-scoring edges and recording the round in which
 * each edge went. Each round recomputes a per-edge score over the edges still visible, gives every
 * edge tied at the maximum the current level number, and hides those edges until none remain. The
 * levels are stored in an edge attribute, from which ExtractGroupingFromEdgeOrder builds either
 * flat group nodes or a hierarchy in nodeResult. setHierarchy must be called before doCluster,
 * getResultType or isPartitionGroup, since unboxing a null createHierarchy throws
 * NullPointerException.
 */
package de.caldenia.analysis.clustering;

import de.caldenia.analysis.networkcentrality.ClusterQualityAnalysis;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.DefaultAttributeFactory;
import de.caldenia.transformation.edgeTransformation.ExtractGroupingFromEdgeOrder;
import de.caldenia.transformation.edgeTransformation.UnionFindAlgorithm;
import de.caldenia.util.ScopedGraphHider;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.e;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.f;
import org.calderio.graphml.h.h;

public class GNCEdgeOrder extends GroupClusteringAlgorithm {

	private boolean createEdgeOrder;
	private String edgeOrderAttName;
	private Boolean createHierarchy;

	private int levelCounter;

	@Override
	public A_2 doCluster(Network n) {
		edgeResult = n.getGraph2D().createEdgeMap();
		nodeResult = ((HierarchyNetwork) n).getGraph2D().createNodeMap();
		h edgeWeight = n.getGraph2D().createEdgeMap();
		bt g = n.getGraph2D();
		f bestEdges = new f();
		boolean network_is_directed = false;
		double bestweight;
		levelCounter = 1;

		// A graph without edges yields no levels, so the method returns null before any attribute
		// is touched.
		if (g.edgeCount() == 0) {
			g.disposeEdgeMap(edgeWeight);
			return null;
		}

		for (d e : n.getGraph2D().getEdgeArray()) {
			// One directed edge is enough for the whole graph to be scored as directed.
			if (n.isDirected(e)) {
				network_is_directed = true;
				break;
			}
		}

		try (ScopedGraphHider graphHider = new ScopedGraphHider(g)) {
			// Hiding edges lowers edgeCount, so the loop ends once every edge has a level; an edge
			// hidden in the third round gets level 3.
			for (int level = 1; g.edgeCount() != 0; level++) {
				// recompute betwenness values
				e.a(g, edgeWeight, network_is_directed, null);
				// find edges with highest between
				bestweight = -1;
				// Starting from -1 lets the first edge become the maximum; edges with exactly
				// equal scores are collected together and removed in the same round.
				for (d e : n.getGraph2D().getEdgeArray()) {
					if (edgeWeight.getDouble(e) == bestweight) {
						bestEdges.add(e);
					} else if (edgeWeight.getDouble(e) > bestweight) {
						bestweight = edgeWeight.getDouble(e);
						bestEdges.clear();
						bestEdges.add(e);
					}
				}
				// assign edges to current edge order level and removes edges
				org.calderio.graphml.h.e ec = bestEdges.a();
				while (ec.ok()) {
					edgeResult.setInt(ec.edge(), level);
					ec.next();
				}
				// mark removed edges
				graphHider.hide(bestEdges);
				// ...repeat ! (until graph is empty)
				bestEdges.clear();
			}
		} finally {
			// The score map is disposed even when scoring or hiding throws.
			g.disposeEdgeMap(edgeWeight);
		}

		// add attribute
		String attName = createEdgeOrder ? "" : "temp";

		// Without createEdgeOrder the name gets the prefix "temp", and the attribute is removed
		// again at the end.
		attName += edgeOrderAttName;

		AttributeManager am = network.getEdgeAttributeManager();

		// An existing attribute is reused only when its type equals getResultType(); otherwise a
		// new Integer attribute is created under the same name.
		AttributeInterface attribute = null;

		// Is there already an attribute with this name that can be used for
		// storing the data?
		if (am.isAttribute(attName)
				&& ((AttributeInterface) am.getAttribute(attName)).getType().equals(
						getResultType())) {
			attribute = (AttributeInterface) am.getAttribute(attName);
		} else {
			// if not already, create such an attribute
			attribute = (AttributeInterface) am.createAttribute(attName, AttributeType.Integer);
		}

		attribute.set(edgeResult);

		// get type from attribute
		AttributeType type = ((AttributeInterface) am.getAttribute(attName)).getType();


		DefaultAttributeFactory factory = new DefaultAttributeFactory(attName, type, am
				.getScope());

		AttributeInterface edgeOrderAttribute = (AttributeInterface) factory.getAttribute(network);

		// With a hierarchy, nodeResult is handed to the extraction to fill; otherwise the
		// partition is turned into group nodes afterwards.
		UnionFindAlgorithm algo = ExtractGroupingFromEdgeOrder.extractPartitions(n, edgeOrderAttribute,
				(createHierarchy ? nodeResult : null));

		if (!createHierarchy) {
			ExtractGroupingFromEdgeOrder.createGroupNodes(n, algo, nodeResult);
		}

		// The modularity of the result is stored as a network attribute only in development mode.
		if (nodeResult != null && Mediator.DEVEL_MODE) {
			NetworkAttribute modularity = (NetworkAttribute) n.getNetworkAttributeManager()
					.createAttribute("modularity_GNC", AttributeType.Decimal);
			modularity.setDescription("modularity value for girvan newman clustering");

			double temp = -2;
			modularity.set(ClusterQualityAnalysis.computeClusterQuality(
					ClusterQualityAnalysis.Measure.Modularity, n.getGraph2D(), nodeResult,
					null));
		}

		// remove attribute if it has been temporarily created
		if (!createEdgeOrder) {
			am.removeAttribute(attName);
		}

		// Only nodeResult is returned, so the edge level map is disposed and the field cleared.
		g.disposeEdgeMap(edgeResult);
		edgeResult = null;
		return nodeResult;
	}

	public void setCreateEdgeOrderAttr(boolean createEdgeOrder, String edgeOrderAttName) {
		this.createEdgeOrder = createEdgeOrder;
		this.edgeOrderAttName = edgeOrderAttName;
	}

	@Override
	public AttributeType getResultType() {
		if (createHierarchy) {
			return AttributeType.IntegerList;
		} else {
			return AttributeType.Integer;
		}
	}

	public void setHierarchy(Boolean hierarchy) {
		this.createHierarchy = hierarchy;
	}

	@Override
	public boolean isPartitionGroup() {
		return !createHierarchy;
	}

	/**
	 * Returns null for a null set, otherwise a LinkedList holding the set's elements in its
	 * iteration order.
	 */
	private List setToList(Set set) {
		List list = null;

		if (set != null) {
			list = new LinkedList();
			for (Integer i : (Set<Integer>) set) {
				list.add(i);
			}
		}

		return list;
	}
}
