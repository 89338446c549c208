package de.caldenia.analysis;

import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.LinkedList;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * The level of each node in the hierarchy the directed links form: nodes that reach each other
 * (including along undirected links) share a level, groups without incoming links from other
 * groups are at level 0, and any other group is one below the lowest group with a link to it
 * (the longest chain of groups above it).
 */
public class NodeHierarchyLevelAlgorithm extends AnalysisAlgorithm {

	@Override
	protected void doMainAnalysis() {
		final LinkedList<q> finishOrder = new LinkedList<q>();
		new DepthFirstSearch(network, DepthFirstSearch.OUT) {
			@Override
			protected void onNodeExit(q n) {
				finishOrder.addFirst(n);
			}
		}.search();
		final A_2 group = network.getGraph2D().createNodeMap();
		final LinkedList<q> byGroup = new LinkedList<q>();
		// the groups are found in an order in which all links between groups point forward
		new DepthFirstSearch(network, DepthFirstSearch.IN) {
			private int index;

			@Override
			protected void init() {
				startNodeList = finishOrder;
			}

			@Override
			protected void onNodeExit(q n) {
				group.setInt(n, index);
				byGroup.add(n);
			}

			@Override
			protected void onEndSearchTree() {
				index++;
			}
		}.search();
		int[] level = new int[network.nodeCount()];
		nodeResult = network.getGraph2D().createNodeMap();
		for (q v : byGroup) {
			int g = group.getInt(v);
			for (e ec = network.inEdges(v); ec.ok(); ec.next()) {
				int from = group.getInt(ec.edge().a(v));
				if (from != g) {
					level[g] = Math.max(level[g], level[from] + 1);
				}
			}
		}
		for (q v : byGroup) {
			nodeResult.setInt(v, level[group.getInt(v)]);
		}
		network.getGraph2D().disposeNodeMap(group);
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Integer;
	}
}
