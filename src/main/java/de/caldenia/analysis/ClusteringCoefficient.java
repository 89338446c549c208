package de.caldenia.analysis;

import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.HashSet;
import java.util.Set;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * The local clustering coefficient of each node: the share of the pairs of its neighbours that
 * are adjacent (directions, loops and parallel links ignored); 0 for fewer than two neighbours.
 */
public class ClusteringCoefficient extends AnalysisAlgorithm {

	@Override
	protected void doMainAnalysis() {
		nodeResult = network.getGraph2D().createNodeMap();
		for (x nc = network.getGraph2D().nodes(); nc.ok(); nc.next()) {
			q v = nc.node();
			Set<q> neighbors = new HashSet<q>();
			for (x nb = v.m(); nb.ok(); nb.next()) {
				if (nb.node() != v) {
					neighbors.add(nb.node());
				}
			}
			int k = neighbors.size();
			int links = 0;
			for (q a : neighbors) {
				Set<q> aNeighbors = new HashSet<q>();
				for (x nb = a.m(); nb.ok(); nb.next()) {
					aNeighbors.add(nb.node());
				}
				aNeighbors.retainAll(neighbors);
				aNeighbors.remove(a);
				links += aNeighbors.size();
			}
			// each adjacent pair was counted from both ends
			nodeResult.setDouble(v, k < 2 ? 0 : links / (double) (k * (k - 1)));
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}
}
