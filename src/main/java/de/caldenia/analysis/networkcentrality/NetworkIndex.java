package de.caldenia.analysis.networkcentrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;

import java.util.EnumMap;
import java.util.Map;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.planarity.k;

/**
 * Statistics of the whole network, each written as a network attribute named by its label:
 * density (links between distinct nodes over possible ones; an undirected link counts for both
 * directions), average degree, average in- (equal to out-) degree, number of connected
 * components, the highest k of a non-empty k-core (links as undirected, without loops and
 * parallels) and the number of nodes in that core. {@link #getAnalyse()} selects them.
 */
public class NetworkIndex extends AnalysisAlgorithm {

	private final Map<Indices, Boolean> analyse = new EnumMap<Indices, Boolean>(
			Indices.class);

	public NetworkIndex() {
		for (Indices index : Indices.values()) {
			analyse.put(index, Boolean.TRUE);
		}
	}

	/** which statistics are computed (all by default). */
	public Map<Indices, Boolean> getAnalyse() {
		return analyse;
	}

	@Override
	protected void doMainAnalysis() {
		bt graph = network.getGraph2D();
		int n = graph.N();
		double arcs = 0;
		double degrees = 0;
		double inDegrees = 0;
		for (d link : graph.getEdgeArray()) {
			if (!link.e()) {
				arcs += network.isDirected(link) ? 1 : 2;
			}
		}
		for (x nc = graph.nodes(); nc.ok(); nc.next()) {
			degrees += network.degree(nc.node());
			inDegrees += network.inDegree(nc.node());
		}
		write(Indices.DENSITY, n < 2 ? 0.0 : arcs / (n * (n - 1.0)));
		write(Indices.AVGDEG, n == 0 ? 0.0 : degrees / n);
		write(Indices.AVGINOUTDEG, n == 0 ? 0.0 : inDegrees / n);
		write(Indices.NOCOMP, k.a(graph).length);
		int[] core = coreNumbers(graph);
		int highest = 0;
		for (int c : core) {
			highest = Math.max(highest, c);
		}
		int inCore = 0;
		for (int c : core) {
			inCore += c == highest ? 1 : 0;
		}
		write(Indices.HIGHESTK, highest);
		write(Indices.CORENODES, inCore);
	}

	private void write(Indices index, Object value) {
		if (!Boolean.TRUE.equals(analyse.get(index))) {
			return;
		}
		NetworkAttribute a = (NetworkAttribute) network.getNetworkAttributeManager().createAttribute(
				index.toString(), value instanceof Integer ? AttributeType.Integer : AttributeType.Decimal);
		a.set(value);
	}

	/** the core number of each node (by index): nodes are peeled off by smallest degree. */
	static int[] coreNumbers(bt graph) {
		q[] nodes = graph.getNodeArray();
		int n = nodes.length;
		java.util.List<java.util.Set<Integer>> neighbors = new java.util.ArrayList<java.util.Set<Integer>>();
		int[] degree = new int[n];
		for (q v : nodes) {
			java.util.Set<Integer> set = new java.util.HashSet<Integer>();
			for (x nb = v.m(); nb.ok(); nb.next()) {
				if (nb.node() != v) {
					set.add(nb.node().d());
				}
			}
			neighbors.add(set);
			degree[v.d()] = set.size();
		}
		int[] core = new int[n];
		boolean[] removed = new boolean[n];
		int k = 0;
		for (int step = 0; step < n; step++) {
			int min = -1;
			for (int v = 0; v < n; v++) {
				if (!removed[v] && (min < 0 || degree[v] < degree[min])) {
					min = v;
				}
			}
			k = Math.max(k, degree[min]);
			core[min] = k;
			removed[min] = true;
			for (int w : neighbors.get(min)) {
				if (!removed[w]) {
					degree[w]--;
				}
			}
		}
		return core;
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}

	/**
	 * The statistics {@link NetworkIndex} can compute; the labels name the options and the network
	 * attributes.
	 */
	public enum Indices {
		DENSITY("density"), AVGDEG("average degree"), AVGINOUTDEG("average in/outdegree"), NOCOMP(
				"number of components"), HIGHESTK("highest k-core"), CORENODES("nodes in highest k-core");

		private final String label;

		private Indices(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
