package de.caldenia.visualization.layout.backbone;

import de.caldenia.algorithms.datastructures.BucketSort;
import de.caldenia.algorithms.datastructures.UnionFind;

import java.util.Arrays;
import java.util.Comparator;

import org.calderio.graphml.base.EdgeMap;
import org.calderio.graphml.h.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;

/**
 * Minimum and maximum spanning forests (Kruskal). With batch union the edges of equal cost are
 * tested before any of them is joined, so every edge that lies in some minimum (maximum)
 * spanning forest is marked: the union of all of them.
 */
public class SpanningTrees {

	/**
	 * @param useBatchUnion
	 *            mark the union of all minimum spanning forests, not just one
	 * @param useBucketSort
	 *            sort the costs, rounded to integers, with a bucket sort
	 * @return true for the edges in the forest(s)
	 */
	public static EdgeMap MinMST(i g, c cost, boolean useBatchUnion, boolean useBucketSort) {
		return kruskal(g, cost, useBatchUnion, useBucketSort, true);
	}

	/** the same for maximum spanning forests (highest cost first). */
	public static EdgeMap MaxMST(i g, c cost, boolean useBatchUnion, boolean useBucketSort) {
		return kruskal(g, cost, useBatchUnion, useBucketSort, false);
	}

	private static EdgeMap kruskal(i g, final c cost, boolean useBatchUnion, boolean useBucketSort,
			final boolean ascending) {
		EdgeMap inForest = g.createEdgeMap();
		d[] edges = g.getEdgeArray();
		double[] value = new double[edges.length];
		if (useBucketSort) {
			int[] intCost = new int[edges.length];
			for (int k = 0; k < edges.length; k++) {
				intCost[k] = cost.getInt(edges[k]);
			}
			int[] order = BucketSort.sortWithNegative(intCost.clone());
			d[] sorted = new d[edges.length];
			for (int k = 0; k < edges.length; k++) {
				int from = order[ascending ? k : edges.length - 1 - k];
				sorted[k] = edges[from];
				value[k] = intCost[from];
			}
			edges = sorted;
		} else {
			Arrays.sort(edges, new Comparator<d>() {
				public int compare(d e1, d e2) {
					int cmp = Double.compare(cost.getDouble(e1), cost.getDouble(e2));
					return ascending ? cmp : -cmp;
				}
			});
			for (int k = 0; k < edges.length; k++) {
				value[k] = cost.getDouble(edges[k]);
			}
		}
		UnionFind components = new UnionFind(g.N());
		for (int start = 0; start < edges.length;) {
			int end = start + 1;
			if (useBatchUnion) {
				while (end < edges.length && value[end] == value[start]) {
					end++;
				}
				for (int k = start; k < end; k++) {
					if (joinsTwo(components, edges[k])) {
						inForest.setBool(edges[k], true);
					}
				}
			}
			for (int k = start; k < end; k++) {
				if (joinsTwo(components, edges[k])) {
					inForest.setBool(edges[k], true);
					components.union(edges[k].c().d(), edges[k].d().d());
				}
			}
			start = end;
		}
		return inForest;
	}

	private static boolean joinsTwo(UnionFind components, d e) {
		return components.find(e.c().d()) != components.find(e.d().d());
	}
}
