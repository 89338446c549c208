package de.caldenia.analysis.centrality;

import java.util.HashSet;
import java.util.Set;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * The Jaccard overlap of the neighbourhoods of the two end nodes of each link u-v, links taken
 * as undirected: the number of common neighbours of u and v over the number of nodes that are a
 * neighbour of u or of v, u and v themselves left out. 0 if neither has another neighbour.
 */
public class JaccardEdgeDensity extends CentralityAlgorithm {

	@Override
	protected void doCentralityAnalysis() {
		edgeResult = network.getGraph2D().createEdgeMap();
		for (d link : network.getGraph2D().getEdgeArray()) {
			q u = link.c();
			q v = link.d();
			Set<q> neighborsU = neighbors(u, v);
			Set<q> common = neighbors(v, u);
			int union = neighborsU.size() + common.size();
			common.retainAll(neighborsU);
			union -= common.size();
			edgeResult.setDouble(link, union == 0 ? 0 : common.size() / (double) union);
		}
	}

	/** the neighbours of v other than v and other. */
	private static Set<q> neighbors(q v, q other) {
		Set<q> set = new HashSet<q>();
		for (x nc = v.m(); nc.ok(); nc.next()) {
			if (nc.node() != v && nc.node() != other) {
				set.add(nc.node());
			}
		}
		return set;
	}
}
