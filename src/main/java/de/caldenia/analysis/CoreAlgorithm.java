package de.caldenia.analysis;

import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * The core number of every node: the largest k such that the node belongs to the k-core, the
 * maximal subnetwork in which every node has at least k neighbours. Link directions, loops and
 * multiple links are ignored.
 */
public class CoreAlgorithm extends GroupCohesivenessAlgorithm {

	@Override
	protected void doMainAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		int n = nodes.length;
		List<Set<Integer>> neighbors = new ArrayList<Set<Integer>>();
		int[] degree = new int[n];
		int maxDegree = 0;
		for (q v : nodes) {
			Set<Integer> s = new HashSet<Integer>();
			for (x c = network.neighbors(v); c.ok(); c.next()) {
				if (c.node() != v) {
					s.add(c.node().d());
				}
			}
			neighbors.add(s);
			degree[v.d()] = s.size();
			maxDegree = Math.max(maxDegree, s.size());
		}
		// peel the nodes in the order of their current degree (buckets by degree)
		List<Set<Integer>> buckets = new ArrayList<Set<Integer>>();
		for (int k = 0; k <= maxDegree; k++) {
			buckets.add(new HashSet<Integer>());
		}
		for (int v = 0; v < n; v++) {
			buckets.get(degree[v]).add(v);
		}
		int[] core = new int[n];
		boolean[] removed = new boolean[n];
		int k = 0;
		for (int done = 0; done < n; done++) {
			int b = 0;
			while (buckets.get(b).isEmpty()) {
				b++;
			}
			int v = buckets.get(b).iterator().next();
			buckets.get(b).remove(v);
			k = Math.max(k, b);
			core[v] = k;
			removed[v] = true;
			for (int w : neighbors.get(v)) {
				if (!removed[w]) {
					buckets.get(degree[w]).remove(w);
					degree[w]--;
					buckets.get(degree[w]).add(w);
				}
			}
		}
		nodeResult = network.getGraph2D().createNodeMap();
		for (q v : nodes) {
			nodeResult.setInt(v, core[v.d()]);
		}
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
