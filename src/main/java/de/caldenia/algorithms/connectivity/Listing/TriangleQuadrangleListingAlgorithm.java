package de.caldenia.algorithms.connectivity.Listing;

import java.util.HashMap;
import java.util.Map;

import org.calderio.graphml.base.EdgeMap;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Lists, for each edge, the triangles and the quadrangles (cycles of length four) it lies in.
 * Neighbourhoods are sets: directions, self-loops and parallel edges are ignored, and parallel
 * edges get the values of their node pair. Results are read through the getters, as maps over
 * the edges of the analysed graph.
 */
public class TriangleQuadrangleListingAlgorithm {

	private final boolean triangles;
	private final boolean commonNeighbors;
	private final boolean quadrangles;

	/** the distinct neighbours of each node (by node index), sorted. */
	protected int[][] neighbors;

	protected d[] edges;
	protected q[] nodes;

	/** the first edge of each node pair, by the key of {@link #pairKey(int, int)}. */
	private Map<Long, Integer> edgeOfPair;

	private int[] edgeTriangles;
	private Node[][] edgeCommonNeighbors;
	private int[][] edgeCommonNeighborEdges;
	private double[] edgeQuadrangles;

	/**
	 * @param triangles
	 *            count the triangles of each edge
	 * @param commonNeighbors
	 *            list the common neighbours of the end nodes and the other edges of each
	 *            triangle
	 * @param quadrangles
	 *            count the quadrangles of each edge
	 * @param quadrangleEdges
	 *            not used; quadrangles are only counted
	 */
	public TriangleQuadrangleListingAlgorithm(boolean triangles, boolean commonNeighbors,
			boolean quadrangles, boolean quadrangleEdges) {
		this.triangles = triangles;
		this.commonNeighbors = commonNeighbors;
		this.quadrangles = quadrangles;
	}

	public void doMainAnalysis(i graph) {
		nodes = graph.getNodeArray();
		edges = graph.getEdgeArray();
		neighbors = new int[nodes.length][];
		for (q v : nodes) {
			boolean[] seen = new boolean[nodes.length];
			int count = 0;
			for (x nc = v.m(); nc.ok(); nc.next()) {
				int w = nc.node().d();
				if (w != v.d() && !seen[w]) {
					seen[w] = true;
					count++;
				}
			}
			int[] list = new int[count];
			int k = 0;
			for (int w = 0; w < seen.length; w++) {
				if (seen[w]) {
					list[k++] = w;
				}
			}
			neighbors[v.d()] = list;
		}
		edgeOfPair = new HashMap<Long, Integer>();
		for (int k = edges.length - 1; k >= 0; k--) {
			edgeOfPair.put(pairKey(edges[k].c().d(), edges[k].d().d()), k);
		}
		if (triangles || commonNeighbors) {
			listTriangles();
		}
		if (quadrangles) {
			edgeQuadrangles = new double[edges.length];
			countQuadrangles(edgeQuadrangles);
		}
	}

	private static long pairKey(int a, int b) {
		return a < b ? ((long) a << 32) | b : ((long) b << 32) | a;
	}

	/** the index of an edge between the nodes of index a and b, or -1. */
	protected int edgeIndex(int a, int b) {
		Integer k = edgeOfPair.get(pairKey(a, b));
		return k == null ? -1 : k;
	}

	protected boolean adjacent(int a, int b) {
		return a != b && edgeOfPair.containsKey(pairKey(a, b));
	}

	private void listTriangles() {
		edgeTriangles = new int[edges.length];
		edgeCommonNeighbors = new Node[edges.length][];
		edgeCommonNeighborEdges = new int[edges.length][];
		for (int k = 0; k < edges.length; k++) {
			int u = edges[k].c().d();
			int v = edges[k].d().d();
			int[] common = u == v ? new int[0] : intersect(neighbors[u], neighbors[v]);
			edgeTriangles[k] = common.length;
			edgeCommonNeighbors[k] = new Node[common.length];
			edgeCommonNeighborEdges[k] = new int[2 * common.length];
			for (int j = 0; j < common.length; j++) {
				edgeCommonNeighbors[k][j] = (Node) nodes[common[j]];
				// first the edge at the target end, then the one at the source end
				edgeCommonNeighborEdges[k][2 * j] = edgeIndex(v, common[j]);
				edgeCommonNeighborEdges[k][2 * j + 1] = edgeIndex(u, common[j]);
			}
		}
	}

	private static int[] intersect(int[] a, int[] b) {
		int[] out = new int[Math.min(a.length, b.length)];
		int n = 0;
		for (int i = 0, j = 0; i < a.length && j < b.length;) {
			if (a[i] < b[j]) {
				i++;
			} else if (a[i] > b[j]) {
				j++;
			} else {
				out[n++] = a[i];
				i++;
				j++;
			}
		}
		int[] result = new int[n];
		System.arraycopy(out, 0, result, 0, n);
		return result;
	}

	/**
	 * Counts for each edge {u,v} the cycles u-v-x-y-u: pairs of a neighbour x of v and a
	 * neighbour y of u, other than u and v, that are adjacent.
	 */
	protected void countQuadrangles(double[] result) {
		for (int k = 0; k < edges.length; k++) {
			int u = edges[k].c().d();
			int v = edges[k].d().d();
			if (u == v) {
				continue;
			}
			int count = 0;
			for (int xi : neighbors[v]) {
				if (xi == u) {
					continue;
				}
				for (int yi : neighbors[u]) {
					if (yi != v && adjacent(xi, yi)) {
						count++;
					}
				}
			}
			result[k] = count;
		}
	}

	/** the number of triangles of each edge (int). */
	public EdgeMap getEdgeTrianglesMap(i g) {
		EdgeMap map = g.createEdgeMap();
		for (int k = 0; k < edges.length; k++) {
			map.setInt(edges[k], edgeTriangles[k]);
		}
		return map;
	}

	/** the common neighbours of the end nodes of each edge (Node[]). */
	public EdgeMap getCommonNeighborsMap(i g) {
		EdgeMap map = g.createEdgeMap();
		for (int k = 0; k < edges.length; k++) {
			map.set(edges[k], edgeCommonNeighbors[k]);
		}
		return map;
	}

	/**
	 * for each edge, the indices of the two other edges of each of its triangles, in the order of
	 * {@link #getCommonNeighborsMap(i)} (int[] of twice the number of triangles).
	 */
	public EdgeMap getCommonNeighborsEdgeMap(i g) {
		EdgeMap map = g.createEdgeMap();
		for (int k = 0; k < edges.length; k++) {
			map.set(edges[k], edgeCommonNeighborEdges[k]);
		}
		return map;
	}

	/** the number of quadrangles of each edge (double). */
	public EdgeMap getEdgeQuadranglesMap(i g) {
		EdgeMap map = g.createEdgeMap();
		for (int k = 0; k < edges.length; k++) {
			map.setDouble(edges[k], edgeQuadrangles[k]);
		}
		return map;
	}
}
