/*
 * Merges nodes with union-find along the graph's edges, heaviest weight first, one weight level at
 * a time: each distinct weight acts as a threshold whose edges all join their endpoints' sets,
 * until one cluster remains or the edges run out.
 */
package de.caldenia.analysis.clustering.quality;

import de.caldenia.algorithms.datastructures.UnionFind;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.h.b;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.Graph;

public class SCANTest extends AbstractClusterQualityTests {

	@Override
	public List runTest(Graph g, List clusterings, b gt, h edgeWeights) {
		LinkedList ret = new LinkedList();

		getGTClustering(g, gt);

		int numOfClus = g.N();

		UnionFind clusterer = new UnionFind(g.N());

		// sort edges by weight
		Edge[] edges = g.getEdgeArray();
		sort(edgeWeights, edges);

		int begin = 0;
		// numOfClus starts at N and drops only when two distinct sets merge, so it counts the
		// current components.
		while (numOfClus > 1 && begin < g.E()) {

			// get 'epsilon'
			double epsilon = edgeWeights.getDouble(edges[begin]);

			boolean first = true;
			// merge along all edges with weight equal to 'epsilon'
			while (begin < g.E() && edgeWeights.getDouble(edges[begin]) == epsilon) {
				Edge e = edges[begin++];

				if (clusterer.find(e.c().d()) != clusterer.find(e.d().d())) {
					clusterer.union(e.c().d(), e.d().d());
					numOfClus--;
					first = false;
				}
			}

		}

		return ret;
	}

	private void sort(final h edgeWeights, Edge[] edges) {
		java.util.Arrays.sort(edges, new Comparator<Edge>() {
			@Override
			public int compare(Edge e1, Edge e2) {
				double w1 = edgeWeights.getDouble(e1);
				double w2 = edgeWeights.getDouble(e2);

				// Reversed order puts higher weights first.
				if (w1 < w2) {
					return 1;
				} else if (w2 < w1) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}
}
