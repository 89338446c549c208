package de.caldenia.analysis.connectedness;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.ArrayDeque;
import java.util.Deque;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * Whether each node can reach each other node (every node reaches itself), as a binary dyad
 * attribute; directed links are followed only in their direction if directed is set.
 */
public class ReachabilityAlgorithm extends AnalysisAlgorithm {

	private boolean directed = true;

	public void setDirected(boolean directed) {
		this.directed = directed;
	}

	@Override
	protected void doMainAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		dyadResult = new double[nodes.length][nodes.length];
		for (q s : nodes) {
			double[] row = dyadResult[s.d()];
			Deque<q> stack = new ArrayDeque<q>();
			stack.push(s);
			row[s.d()] = 1;
			while (!stack.isEmpty()) {
				q v = stack.pop();
				for (e ec = directed ? network.outEdges(v) : network.edges(v); ec.ok(); ec.next()) {
					q w = ec.edge().a(v);
					if (row[w.d()] == 0) {
						row[w.d()] = 1;
						stack.push(w);
					}
				}
			}
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Binary;
	}
}
