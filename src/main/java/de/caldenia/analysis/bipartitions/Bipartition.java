package de.caldenia.analysis.bipartitions;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Splits the nodes into two sides 0 and 1 such that links run between the sides: every component
 * is searched breadth first from its first node (side 0), and each node is put on the side
 * opposite to the node it was reached from. In a bipartite network no link then joins two nodes
 * of one side; otherwise the links closing odd cycles do. Link directions are ignored.
 */
public class Bipartition extends AnalysisAlgorithm {

	@Override
	protected void doMainAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		int[] side = new int[nodes.length];
		Arrays.fill(side, -1);
		ArrayDeque<q> queue = new ArrayDeque<q>();
		for (q root : nodes) {
			if (side[root.d()] >= 0) {
				continue;
			}
			side[root.d()] = 0;
			queue.add(root);
			while (!queue.isEmpty()) {
				q v = queue.poll();
				for (x c = network.neighbors(v); c.ok(); c.next()) {
					if (side[c.node().d()] < 0) {
						side[c.node().d()] = 1 - side[v.d()];
						queue.add(c.node());
					}
				}
			}
		}
		nodeResult = network.getGraph2D().createNodeMap();
		for (q v : nodes) {
			nodeResult.setInt(v, side[v.d()]);
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Integer;
	}
}
