package de.caldenia.analysis.centrality;

import java.util.HashSet;
import java.util.Set;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * How well the neighbourhoods of the two end nodes of each link agree, beyond chance: the
 * adjusted Rand index of the two splits of the nodes into the closed neighbourhood (the node and
 * its neighbours) of one end and the rest. 1 for equal neighbourhoods, about 0 for unrelated
 * ones.
 */
public class AdjustedRandIndex extends CentralityAlgorithm {

	@Override
	protected void doCentralityAnalysis() {
		int n = network.nodeCount();
		edgeResult = network.getGraph2D().createEdgeMap();
		for (d link : network.getGraph2D().getEdgeArray()) {
			Set<q> a = closedNeighborhood(link.c());
			Set<q> b = closedNeighborhood(link.d());
			Set<q> both = new HashSet<q>(a);
			both.retainAll(b);
			int n11 = both.size();
			int n10 = a.size() - n11;
			int n01 = b.size() - n11;
			int n00 = n - n11 - n10 - n01;
			double index = pairs(n11) + pairs(n10) + pairs(n01) + pairs(n00);
			double rows = pairs(a.size()) + pairs(n - a.size());
			double columns = pairs(b.size()) + pairs(n - b.size());
			double expected = rows * columns / pairs(n);
			double max = (rows + columns) / 2;
			edgeResult.setDouble(link, max == expected ? 0 : (index - expected) / (max - expected));
		}
	}

	private static double pairs(int k) {
		return (double) k * (k - 1) / 2.0;
	}

	private static Set<q> closedNeighborhood(q v) {
		Set<q> set = new HashSet<q>();
		set.add(v);
		for (x nc = v.m(); nc.ok(); nc.next()) {
			set.add(nc.node());
		}
		return set;
	}

	@Override
	public boolean isAbsoluteValueEnabled() {
		return false;
	}

	@Override
	public boolean isEdgeLengthEnabled() {
		return false;
	}
}
