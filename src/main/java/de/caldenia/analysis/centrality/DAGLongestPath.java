package de.caldenia.analysis.centrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import java.util.ArrayDeque;
import java.util.Deque;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * In a directed acyclic network, the length of the longest path ending at each node (0 for nodes
 * without incoming links), with the link length (1 without one).
 */
public class DAGLongestPath extends AnalysisAlgorithm {

	private AttributeInterface edgeLength;

	public void setEdgeLength(AttributeInterface edgeLength) {
		this.edgeLength = edgeLength;
	}

	/**
	 * @return the nodes in an order in which every link points forward, or null if the network
	 *         has an undirected link or a directed cycle
	 */
	public static q[] topologicalOrder(Network network) {
		q[] nodes = network.getGraph2D().getNodeArray();
		int[] in = new int[nodes.length];
		for (d link : network.getGraph2D().getEdgeArray()) {
			if (!network.isDirected(link)) {
				return null;
			}
			in[link.d().d()]++;
		}
		Deque<q> ready = new ArrayDeque<q>();
		for (q v : nodes) {
			if (in[v.d()] == 0) {
				ready.add(v);
			}
		}
		q[] order = new q[nodes.length];
		int k = 0;
		while (!ready.isEmpty()) {
			q v = ready.poll();
			order[k++] = v;
			for (e ec = network.onlyOutEdges(v); ec.ok(); ec.next()) {
				q w = ec.edge().d();
				if (--in[w.d()] == 0) {
					ready.add(w);
				}
			}
		}
		return k == nodes.length ? order : null;
	}

	@Override
	protected void doMainAnalysis() {
		q[] order = topologicalOrder(network);
		if (order == null) {
			throw new IllegalArgumentException("the network is not a directed acyclic graph");
		}
		nodeResult = network.getGraph2D().createNodeMap();
		for (q v : order) {
			double longest = 0;
			for (e ec = network.onlyInEdges(v); ec.ok(); ec.next()) {
				d link = ec.edge();
				double length = edgeLength == null ? 1 : edgeLength.getDouble(link);
				longest = Math.max(longest, nodeResult.getDouble(link.c()) + length);
			}
			nodeResult.setDouble(v, longest);
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}
}
