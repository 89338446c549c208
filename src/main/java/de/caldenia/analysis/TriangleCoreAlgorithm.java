package de.caldenia.analysis;

import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Triangle k-cores: the triangle k-core is the maximal subnetwork in which every link lies on at
 * least k triangles of the subnetwork. Every link gets the largest k whose triangle k-core holds
 * it, every node the largest k of its links (0 for nodes and links on no triangle). Link
 * directions, loops and multiple links are ignored (parallel links get the same value).
 */
public class TriangleCoreAlgorithm extends GroupCohesivenessAlgorithm {

	@Override
	protected void doMainAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		int n = nodes.length;
		List<Set<Integer>> neighbors = CorePeripheryDistance.neighbors(network.getGraph2D().getEdgeArray(), n);
		// the support of a pair is the number of triangles it lies on
		Map<Long, Integer> support = new HashMap<Long, Integer>();
		TreeSet<long[]> queue = new TreeSet<long[]>((p1, p2) -> p1[0] != p2[0]
				? Long.compare(p1[0], p2[0]) : Long.compare(p1[1], p2[1]));
		for (int a = 0; a < n; a++) {
			for (int b : neighbors.get(a)) {
				if (a < b) {
					int s = common(neighbors, a, b).size();
					support.put(key(a, b), s);
					queue.add(new long[] { s, key(a, b) });
				}
			}
		}
		// peel the pairs in the order of their current support
		Map<Long, Integer> core = new HashMap<Long, Integer>();
		int k = 0;
		while (!queue.isEmpty()) {
			long[] first = queue.pollFirst();
			k = Math.max(k, (int) first[0]);
			core.put(first[1], k);
			int a = (int) (first[1] / n);
			int b = (int) (first[1] % n);
			for (int c : common(neighbors, a, b)) {
				for (long other : new long[] { key(a, c), key(b, c) }) {
					int s = support.get(other);
					queue.remove(new long[] { s, other });
					support.put(other, s - 1);
					queue.add(new long[] { s - 1, other });
				}
			}
			neighbors.get(a).remove(b);
			neighbors.get(b).remove(a);
		}
		nodeResult = network.getGraph2D().createNodeMap();
		edgeResult = network.getGraph2D().createEdgeMap();
		int[] nodeCore = new int[n];
		for (d e : network.getGraph2D().getEdgeArray()) {
			int a = e.c().d();
			int b = e.d().d();
			int c = a == b ? 0 : core.get(key(a, b));
			edgeResult.setInt(e, c);
			nodeCore[a] = Math.max(nodeCore[a], c);
			nodeCore[b] = Math.max(nodeCore[b], c);
		}
		for (q v : nodes) {
			nodeResult.setInt(v, nodeCore[v.d()]);
		}
	}

	private long key(int a, int b) {
		long n = network.getGraph2D().N();
		return Math.min(a, b) * n + Math.max(a, b);
	}

	private static Set<Integer> common(List<Set<Integer>> neighbors, int a, int b) {
		Set<Integer> s = new HashSet<Integer>(neighbors.get(a));
		s.retainAll(neighbors.get(b));
		return s;
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Integer;
	}

	@Override
	public boolean isPathLengthEnabled() {
		return false;
	}

	@Override
	public boolean isMinGroupSizeEnabled() {
		return false;
	}
}
