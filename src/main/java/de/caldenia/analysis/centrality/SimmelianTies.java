package de.caldenia.analysis.centrality;

import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Simmelian ties (Krackhardt): a link is Simmelian (1) if its pair of nodes is tied mutually and
 * both are tied mutually to a third node; each node gets the number of its Simmelian ties (to
 * distinct nodes).
 */
public class SimmelianTies extends CentralityAlgorithm {

	@Override
	protected void doCentralityAnalysis() {
		List<Set<Integer>> mutual = SimmelianStrength.mutualTies(network);
		edgeResult = network.getGraph2D().createEdgeMap();
		for (d link : network.getGraph2D().getEdgeArray()) {
			edgeResult.setInt(link, SimmelianStrength.strength(mutual, link.c().d(), link.d().d()) > 0 ? 1 : 0);
		}
		nodeResult = network.getGraph2D().createNodeMap();
		for (q v : network.getGraph2D().getNodeArray()) {
			int ties = 0;
			for (int w : mutual.get(v.d())) {
				ties += SimmelianStrength.strength(mutual, v.d(), w) > 0 ? 1 : 0;
			}
			nodeResult.setInt(v, ties);
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Integer;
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
