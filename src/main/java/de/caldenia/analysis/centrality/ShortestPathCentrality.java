package de.caldenia.analysis.centrality;

import de.caldenia.base.Network;
import de.caldenia.util.UniformWeightMapFactory;

import java.util.Iterator;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * The centralities that rest on shortest paths, along the links (directed links one way,
 * undirected ones both ways) with the chosen link length (uniform without one). Nodes that a node
 * cannot reach count as infinitely far.
 * <ul>
 * <li>betweenness: the sum over all pairs s,t of other nodes of the share of shortest s-t paths
 * through the node (each unordered pair once if no link is directed); standardized by the number
 * of such pairs</li>
 * <li>closeness: one over the sum of the distances to all other nodes (0 if one is unreachable);
 * standardized by n-1 (one over the mean distance)</li>
 * <li>eccentricity: one over the largest distance to another node (0 if one is unreachable)</li>
 * <li>stress: the number of shortest paths between pairs of other nodes through the node (pairs
 * as for betweenness)</li>
 * <li>radiality: the sum over the reachable other nodes of (diameter + 1 - distance), divided by
 * n-1</li>
 * </ul>
 */
public class ShortestPathCentrality extends PathCentralityAlgorithm {

	public enum ShortestPathCentralityType {
		BETWEENNESS, CLOSENESS, ECCENTRICITY, STRESS, RADIALITY
	}

	private final ShortestPathCentralityType type;

	/** whether no link is directed; pairs are then counted once. */
	private boolean undirected;

	public ShortestPathCentrality(ShortestPathCentralityType type) {
		this.type = type;
		switch (type) {
		case BETWEENNESS:
			accumulator = new BetweennessAccumulator();
			break;
		case STRESS:
			accumulator = new StressAccumulator();
			break;
		default:
			accumulator = new DistanceAccumulator();
		}
	}

	@Override
	public void setNetwork(Network net) {
		super.setNetwork(net);
		nodeResult = graph.createNodeMap();
	}

	@Override
	protected void doCentralityAnalysis() {
		if (edgeLength == null) {
			edgeLength = UniformWeightMapFactory.getUniformEdgeMap(network.getEdgeAttributeManager());
		}
		undirected = true;
		for (e ec = graph.edges(); ec.ok(); ec.next()) {
			undirected &= !network.isDirected(ec.edge());
		}
		super.doCentralityAnalysis();
		if (type == ShortestPathCentralityType.RADIALITY) {
			((DistanceAccumulator) accumulator).radiality();
		}
	}

	@Override
	public boolean isStandardizeEnabled() {
		return type == ShortestPathCentralityType.BETWEENNESS
				|| type == ShortestPathCentralityType.CLOSENESS;
	}

	/** 1 for directed (ordered) pairs, 1/2 for undirected networks. */
	private double pairFactor() {
		return undirected ? 0.5 : 1;
	}

	/** number of ordered pairs of nodes other than a given one. */
	private double orderedPairs() {
		double n = graph.N();
		return (n - 1) * (n - 2);
	}

	private class BetweennessAccumulator extends AbstractCentralityAccumulator {

		BetweennessAccumulator() {
			super(ShortestPathCentrality.this);
		}

		@Override
		public void accumulationLoop(q v) {
			double sv = sigma.getDouble(v);
			if (sv == 0) {
				return; // not reachable from s
			}
			double dv = 1 + delta.getDouble(v);
			for (Iterator it = getPredecessors(v).iterator(); it.hasNext();) {
				q w = ((d) it.next()).a(v);
				delta.setDouble(w, delta.getDouble(w) + sigma.getDouble(w) / sv * dv);
			}
			if (v != s) {
				nodeResult.setDouble(v, nodeResult.getDouble(v) + pairFactor() * delta.getDouble(v));
			}
		}

		@Override
		public void standardization() {
			// the sum over unordered pairs (halved) is compared with the unordered pairs
			nodeStandardization(orderedPairs() == 0 ? 0 : 1 / (orderedPairs() * pairFactor()));
		}
	}

	/**
	 * delta(v) counts the shortest paths from v onwards (to any farther node) in the paths from
	 * s; each of the sigma(v) paths to v continues in all of them.
	 */
	private class StressAccumulator extends AbstractCentralityAccumulator {

		StressAccumulator() {
			super(ShortestPathCentrality.this);
		}

		@Override
		public void accumulationLoop(q v) {
			if (sigma.getDouble(v) == 0) {
				return;
			}
			for (Iterator it = getPredecessors(v).iterator(); it.hasNext();) {
				q w = ((d) it.next()).a(v);
				delta.setDouble(w, delta.getDouble(w) + 1 + delta.getDouble(v));
			}
			if (v != s) {
				nodeResult.setDouble(v, nodeResult.getDouble(v) + pairFactor()
						* sigma.getDouble(v) * delta.getDouble(v));
			}
		}
	}

	/** Closeness, eccentricity and radiality: the distances from each source. */
	private class DistanceAccumulator extends AbstractCentralityAccumulator {

		/** sum and maximum of the distances to the reachable nodes, and their number. */
		private double sum;
		private double max;
		private int reached;
		private double diameter;
		private A_2 sums;
		private A_2 reachedCount;

		DistanceAccumulator() {
			super(ShortestPathCentrality.this);
		}

		@Override
		public void initData() {
			super.initData();
			sums = graph.createNodeMap();
			reachedCount = graph.createNodeMap();
			diameter = 0;
		}

		@Override
		public void accumulationPrepare() {
			sum = 0;
			max = 0;
			reached = 0;
		}

		@Override
		public void accumulationLoop(q t) {
			if (t != s && sigma.getDouble(t) > 0) {
				sum += getDistance(t);
				max = Math.max(max, getDistance(t));
				reached++;
			}
		}

		@Override
		public void accumulationFinish() {
			diameter = Math.max(diameter, max);
			sums.setDouble(s, sum);
			reachedCount.setInt(s, reached);
			boolean all = reached == graph.N() - 1;
			if (type == ShortestPathCentralityType.CLOSENESS) {
				nodeResult.setDouble(s, all && sum > 0 ? 1 / sum : 0);
			} else if (type == ShortestPathCentralityType.ECCENTRICITY) {
				nodeResult.setDouble(s, all && max > 0 ? 1 / max : 0);
			}
		}

		/** needs the diameter, so it runs after all sources. */
		void radiality() {
			int n = graph.N();
			for (x nc = graph.nodes(); nc.ok(); nc.next()) {
				q v = nc.node();
				nodeResult.setDouble(v, n < 2 ? 0
						: (reachedCount.getInt(v) * (diameter + 1) - sums.getDouble(v)) / (n - 1));
			}
		}

		@Override
		public void standardization() {
			if (type == ShortestPathCentralityType.CLOSENESS) {
				nodeStandardization(graph.N() - 1);
			}
		}
	}
}
