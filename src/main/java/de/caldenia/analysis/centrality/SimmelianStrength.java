package de.caldenia.analysis.centrality;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * The Simmelian strength of each link (Krackhardt): the number of triangles of mutual ties its
 * pair of nodes lies in. A tie is mutual if it is undirected or runs both ways; other links get
 * 0.
 */
public class SimmelianStrength extends CentralityAlgorithm {

	@Override
	protected void doCentralityAnalysis() {
		List<Set<Integer>> mutual = mutualTies(network);
		edgeResult = network.getGraph2D().createEdgeMap();
		for (d link : network.getGraph2D().getEdgeArray()) {
			edgeResult.setInt(link, strength(mutual, link.c().d(), link.d().d()));
		}
	}

	/** the number of common mutual neighbours if u and v are tied mutually, else 0. */
	static int strength(List<Set<Integer>> mutual, int u, int v) {
		if (!mutual.get(u).contains(v)) {
			return 0;
		}
		Set<Integer> common = new HashSet<Integer>(mutual.get(u));
		common.retainAll(mutual.get(v));
		return common.size();
	}

	/** for each node (by index), the nodes it is tied to mutually. */
	static List<Set<Integer>> mutualTies(Network network) {
		q[] nodes = network.getGraph2D().getNodeArray();
		List<Set<Integer>> out = new ArrayList<Set<Integer>>();
		List<Set<Integer>> mutual = new ArrayList<Set<Integer>>();
		for (int i = 0; i < nodes.length; i++) {
			out.add(new HashSet<Integer>());
			mutual.add(new HashSet<Integer>());
		}
		for (d link : network.getGraph2D().getEdgeArray()) {
			int u = link.c().d();
			int v = link.d().d();
			if (u != v) {
				out.get(u).add(v);
				if (!network.isDirected(link)) {
					out.get(v).add(u);
				}
			}
		}
		for (int u = 0; u < nodes.length; u++) {
			for (int v : out.get(u)) {
				if (out.get(v).contains(u)) {
					mutual.get(u).add(v);
				}
			}
		}
		return mutual;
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
