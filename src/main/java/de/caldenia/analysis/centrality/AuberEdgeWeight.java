package de.caldenia.analysis.centrality;

import java.util.HashSet;
import java.util.Set;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * The strength of each link u-v from the cycles of length three and four through it (Auber et
 * al.), links taken as undirected. With M the common neighbours of u and v, and W_u, W_v the
 * other neighbours of u and of v (without u and v), it is the share of M among all of them plus
 * the densities of the links between M and W_u, M and W_v, W_u and W_v, and within M.
 */
public class AuberEdgeWeight extends CentralityAlgorithm {

	@Override
	protected void doCentralityAnalysis() {
		edgeResult = network.getGraph2D().createEdgeMap();
		for (d link : network.getGraph2D().getEdgeArray()) {
			q u = link.c();
			q v = link.d();
			if (u == v) {
				continue;
			}
			Set<q> wu = neighbors(u);
			Set<q> wv = neighbors(v);
			wu.remove(v);
			wv.remove(u);
			Set<q> m = new HashSet<q>(wu);
			m.retainAll(wv);
			wu.removeAll(m);
			wv.removeAll(m);
			int all = m.size() + wu.size() + wv.size();
			double strength = all == 0 ? 0 : m.size() / (double) all;
			strength += density(m, wu) + density(m, wv) + density(wu, wv) + density(m, m);
			edgeResult.setDouble(link, strength);
		}
	}

	private static Set<q> neighbors(q v) {
		Set<q> set = new HashSet<q>();
		for (x nc = v.m(); nc.ok(); nc.next()) {
			if (nc.node() != v) {
				set.add(nc.node());
			}
		}
		return set;
	}

	/** links between a and b (within a if they are the same set) over the possible ones. */
	private static double density(Set<q> a, Set<q> b) {
		double possible = a == b ? a.size() * (a.size() - 1) / 2.0 : a.size() * (double) b.size();
		if (possible == 0) {
			return 0;
		}
		int links = 0;
		for (q x : a) {
			for (q y : neighbors(x)) {
				if (b.contains(y)) {
					links++;
				}
			}
		}
		return (a == b ? links / 2.0 : links) / possible;
	}

	@Override
	public boolean isEdgeLengthEnabled() {
		return false;
	}
}
