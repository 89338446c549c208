package de.caldenia.algorithms.connectivity.Listing;

/**
 * Counts quadrangles from the numbers of common neighbours instead of testing each pair of
 * neighbours: each neighbour x of v (other than u) closes |N(u) &cap; N(x)| - 1 quadrangles with
 * the edge {u,v}, since v itself is one of the common neighbours. This takes one pass over the
 * paths of length two from each node.
 */
public class TriangleQuadrangleListingAlgorithmNew extends TriangleQuadrangleListingAlgorithm {

	public TriangleQuadrangleListingAlgorithmNew(boolean triangles, boolean commonNeighbors,
			boolean quadrangles, boolean quadrangleEdges) {
		super(triangles, commonNeighbors, quadrangles, quadrangleEdges);
	}

	@Override
	protected void countQuadrangles(double[] result) {
		int n = neighbors.length;
		int[] common = new int[n];
		// the edges grouped by their source, so the counts of one source are computed once
		int[][] edgesBySource = new int[n][];
		int[] fill = new int[n];
		for (int k = 0; k < edges.length; k++) {
			fill[edges[k].c().d()]++;
		}
		for (int u = 0; u < n; u++) {
			edgesBySource[u] = new int[fill[u]];
			fill[u] = 0;
		}
		for (int k = 0; k < edges.length; k++) {
			int u = edges[k].c().d();
			edgesBySource[u][fill[u]++] = k;
		}
		for (int u = 0; u < n; u++) {
			if (edgesBySource[u].length == 0) {
				continue;
			}
			for (int w : neighbors[u]) {
				for (int x : neighbors[w]) {
					if (x != u) {
						common[x]++;
					}
				}
			}
			for (int k : edgesBySource[u]) {
				int v = edges[k].d().d();
				if (v == u) {
					continue;
				}
				int count = 0;
				for (int x : neighbors[v]) {
					if (x != u) {
						count += common[x] - 1;
					}
				}
				result[k] = count;
			}
			for (int w : neighbors[u]) {
				for (int x : neighbors[w]) {
					common[x] = 0;
				}
			}
		}
	}
}
