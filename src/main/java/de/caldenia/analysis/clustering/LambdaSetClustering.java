package de.caldenia.analysis.clustering;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Lambda set clustering: lambda(u, v) is the edge connectivity of two nodes, the largest number
 * of links (weighted: the largest total weight) whose removal is needed to separate them. For
 * each level k the nodes with lambda at least k to each other form the lambda sets of that level;
 * the lambda sets of all levels nest. Every node gets the list of the numbers (1, 2, ... from the
 * coarsest level to the finest) of the lambda sets with at least two nodes it belongs to.
 * Lambda is read off an equivalent flow tree (Gusfield), whose maximum flows run on the
 * {@link LSCEulerGraph} of the network; link directions are ignored and weights are rounded to
 * whole numbers.
 */
public class LambdaSetClustering extends GroupClusteringAlgorithm {

	private AttributeInterface edgeWeight;

	public void setEdgeWeight(AttributeInterface edgeWeight) {
		this.edgeWeight = edgeWeight;
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.IntegerList;
	}

	@Override
	public boolean isPartitionGroup() {
		return false;
	}

	@Override
	public A_2 doCluster(Network n) {
		setNetwork(n);
		bt graph = network.getGraph2D();
		LSCEulerGraph euler = new LSCEulerGraph(graph);
		q[] nodes = graph.getNodeArray();
		for (q v : nodes) {
			euler.createCorrespondingNode(v);
		}
		for (d e : graph.getEdgeArray()) {
			if (!e.e()) {
				int w = edgeWeight == null ? 1 : (int) Math.round(edgeWeight.getDouble(e));
				euler.createCorrespondingEdge(e.c(), e.d(), Math.max(w, 0));
			}
		}
		euler.initialize();
		// Gusfield: n - 1 maximum flows give a tree whose path minima are the connectivities
		int size = nodes.length;
		int[] parent = new int[size];
		int[] flow = new int[size];
		for (int s = 1; s < size; s++) {
			boolean[] sourceSide = new boolean[size];
			flow[s] = maxFlow(euler, s, parent[s], sourceSide);
			for (int i = s + 1; i < size; i++) {
				if (sourceSide[i] && parent[i] == parent[s]) {
					parent[i] = s;
				}
			}
		}
		// the levels from coarse to fine: components of the tree edges of at least k
		TreeSet<Integer> levels = new TreeSet<Integer>();
		for (int s = 1; s < size; s++) {
			if (flow[s] > 0) {
				levels.add(flow[s]);
			}
		}
		List<List<Integer>> sets = new ArrayList<List<Integer>>();
		for (int v = 0; v < size; v++) {
			sets.add(new LinkedList<Integer>());
		}
		// the sets nest, so a set as large as the set of its nodes on the level before is that set
		int[] previous = new int[size];
		Arrays.fill(previous, -1);
		List<Integer> setSize = new ArrayList<Integer>();
		setSize.add(0);
		for (int k : levels) {
			int[] root = new int[size];
			for (int v = 0; v < size; v++) {
				root[v] = v;
			}
			for (int s = 1; s < size; s++) {
				if (flow[s] >= k) {
					root[find(root, s)] = find(root, parent[s]);
				}
			}
			int[] count = new int[size];
			for (int v = 0; v < size; v++) {
				count[find(root, v)]++;
			}
			int[] id = new int[size];
			Arrays.fill(id, -1);
			for (int v = 0; v < size; v++) {
				int r = find(root, v);
				if (count[r] < 2) {
					previous[v] = -1;
					continue;
				}
				if (id[r] < 0) {
					boolean same = previous[v] >= 0 && setSize.get(previous[v]) == count[r];
					id[r] = same ? previous[v] : setSize.size();
					if (!same) {
						setSize.add(count[r]);
					}
				}
				if (id[r] != previous[v]) {
					sets.get(v).add(id[r]);
				}
				previous[v] = id[r];
			}
		}
		nodeResult = graph.createNodeMap();
		for (q v : nodes) {
			nodeResult.set(v, sets.get(v.d()));
		}
		return nodeResult;
	}

	private static int find(int[] root, int v) {
		while (root[v] != v) {
			root[v] = root[root[v]];
			v = root[v];
		}
		return v;
	}

	/**
	 * The maximum flow from s to t (node indices) by shortest augmenting paths. Edges come in
	 * pairs 2k, 2k+1 of opposite direction and equal capacity, so the flow on one is minus the
	 * flow on the other.
	 * 
	 * @param sourceSide set to the nodes on the source side of a minimum cut
	 */
	private static int maxFlow(LSCEulerGraph g, int s, int t, boolean[] sourceSide) {
		int[] f = new int[g.edgeArray.length];
		int total = 0;
		while (true) {
			d[] via = new d[g.nodeArray.length];
			Arrays.fill(sourceSide, false);
			sourceSide[s] = true;
			ArrayDeque<q> queue = new ArrayDeque<q>();
			queue.add(g.nodeArray[s]);
			while (!queue.isEmpty() && !sourceSide[t]) {
				q v = queue.poll();
				for (org.calderio.graphml.h.e c = v.l(); c.ok(); c.next()) {
					d e = c.edge();
					int w = e.d().d();
					if (!sourceSide[w] && g.weights.getInt(e) - f[e.b()] > 0) {
						sourceSide[w] = true;
						via[w] = e;
						queue.add(e.d());
					}
				}
			}
			if (!sourceSide[t]) {
				return total;
			}
			int delta = Integer.MAX_VALUE;
			for (int v = t; v != s; v = via[v].c().d()) {
				delta = Math.min(delta, g.weights.getInt(via[v]) - f[via[v].b()]);
			}
			for (int v = t; v != s; v = via[v].c().d()) {
				f[via[v].b()] += delta;
				f[via[v].b() ^ 1] -= delta;
			}
			total += delta;
		}
	}
}
