/*
 * Builds a spanning forest by Kruskal's method over edges sorted into groups of equal cost, with
 * union-find over node ids tracking components, and can widen the result with near-cost edges.
 * sortEdges reorders the edge array in place and returns the group boundaries, and Kruskal walks
 * the groups in order. findDeltaEdges runs for each accepted edge before its two components merge.
 * In batch-union mode, merges wait until a group is done, so every edge joining two different
 * components at the group's start is marked: apart from near-cost edges, that is the union of all
 * minimum spanning forests.
 */
package de.caldenia.visualization.layout.backboneDevel;

import de.caldenia.algorithms.datastructures.BucketSort;
import de.caldenia.visualization.layout.backbone.UnionFindAlgorithm;

import java.util.Comparator;

import org.calderio.graphml.h.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;

public class SpanningTreesK {

	/**
	 * Passes inverse as true, which sortEdges takes as ascending, so the cheapest group is
	 * processed first.
	 */
	@SuppressWarnings({"all"})
	public static h MinMST(i g, c CostMap,
			boolean useBatchUnion, boolean useBucketSort, double factor, double delta) {
		return Kruskal(g, CostMap, useBatchUnion, useBucketSort, true, factor, delta);
	}

	/**
	 * CostMap must hold a cost for every edge; the returned map is created on g and left to the
	 * caller to dispose, as unionMST does.
	 */
	@SuppressWarnings({"all"})
	public static h Kruskal(i g, c CostMap,
			boolean useBatchUnion, boolean useBucketSort, boolean inverse, double factor, double delta) {

		h isInMST = g.createEdgeMap();

		// init disjoint sets
		int[] SetID = new int[g.N()];
		// Set ids run from 0 to N()-1 and are looked up with each edge end's d() value, so those
		// values must lie in that range.
		for (int i = 0; i < g.N(); i++)
			SetID[i] = i;
		UnionFindAlgorithm uf = new UnionFindAlgorithm(SetID);

		d[] Edges = g.getEdgeArray();

		// Example: sorted costs -4, -4, -2, 0 give cuts 0, 2, 3, 4, i.e. groups [0,2), [2,3) and
		// [3,4); an empty edge array gives cuts 0, 0, one empty group and no marked edge.
		int[] cuts = sortEdges(Edges, CostMap, useBucketSort, inverse);

		// iterate over groups
		for (int g_i = 0; g_i < cuts.length - 1; g_i++) {

			// variables for delta approx
			int firstGroupRep = -1;
			int secondGroupRep = -1;
			double firstEdgeCost = -1.0;

			for (int i = cuts[g_i]; i < cuts[g_i + 1]; i++) {
				d CurrEdge = (d) Edges[i];
				double curCost = CostMap.getDouble(CurrEdge);
				int SrcID = CurrEdge.c().d();
				int TgtID = CurrEdge.d().d();
				// is Edge(Src,Tgt) in same subtree/connected component of MST?
				if (uf.find(SrcID) != uf.find(TgtID)) {
					// remember subtrees/connected components that are merged
					int firstGroupRepCur = uf.find(SrcID);
					int secondGroupRepCur = uf.find(TgtID);
					isInMST.setBool(CurrEdge, true); // it is in MST, so mark it
					// Called before any union, so the two representatives still name the separate
					// components this edge joins.
					findDeltaEdges(CostMap, factor, delta, isInMST, uf, Edges, cuts, g_i,
									firstGroupRepCur, secondGroupRepCur, curCost);

					if (!useBatchUnion) {
						// merge subtree/connected components
						uf.union(SrcID, TgtID);
					}
				}
			}

			// Edges that still join different components are merged here group-wise; marking an
			// edge already marked by the first pass changes nothing.
			if (useBatchUnion) {
				// again iterate over group (but batch-wise)
				for (int i = cuts[g_i]; i < cuts[g_i + 1]; i++) {
					d CurrEdge = (d) Edges[i];
					int SrcID = CurrEdge.c().d();
					int TgtID = CurrEdge.d().d();
					// is Edge(Src,Tgt) in same subtree/connected component of MST?
					if (uf.find(CurrEdge.c().d()) != uf.find(CurrEdge.d().d())) {
						isInMST.setBool(CurrEdge, true); // it is in MST, so mark it
						// merge subtree/connected components
						uf.union(SrcID, TgtID);
					}
				}
			}

		}

		return isInMST;
	}

	// marks the edges of later groups that connect the same two components and
	// whose cost is at most curCost * factor + delta
	private static void findDeltaEdges(c CostMap, double factor, double delta,
			h isInMST, UnionFindAlgorithm uf, d[] Edges, int[] cuts, int g_i,
			int firstGroupRepCur, int secondGroupRepCur, double curCost) {
		// Later groups are scanned in sorted order, and the scan returns at the first edge above
		// curCost * factor + delta, which is correct because costs rise from group to group in
		// ascending mode. Example: curCost -6, factor 1 and delta 2 give a bound of -4, so later
		// edges at -5 or -4 joining the same two components are marked, and the scan stops at the
		// first edge above -4.
		for (int local_g_i = g_i + 1; local_g_i < cuts.length - 1; local_g_i++) {
			for (int local_i = cuts[local_g_i]; local_i < cuts[local_g_i + 1]; local_i++) {
				d currEdge = (d) Edges[local_i];
				double currEdgeCost = CostMap.getDouble(currEdge);
				if (curCost * factor + delta >= currEdgeCost) {
					int srcID = currEdge.c().d();
					int trgID = currEdge.d().d();
					int grpFirst = uf.find(srcID);
					int grpSecond = uf.find(trgID);
					// Both orientations are accepted because the edge may point either way between
					// the two components.
					if (grpFirst != grpSecond
							&& ((grpFirst == firstGroupRepCur && grpSecond == secondGroupRepCur)
									|| (grpFirst == secondGroupRepCur && grpSecond == firstGroupRepCur))) {
						isInMST.setBool(currEdge, true); // it is in MST, so mark it
					}
				} else {
					return;
				}
			}
		}
	}

	@SuppressWarnings({"all"})
	private static int[] sortEdges(d[] Edges, final c edgeCost, boolean useBucketSort, 
			final boolean ascending) {
		if (useBucketSort) {
			// use bucket sort algorithm
			int[] edgeCostsToSort = new int[Edges.length];
			for (int i = 0; i < Edges.length; i++)
				edgeCostsToSort[i] = edgeCost.getInt(Edges[i]);
			int[] bucketSortIndices = BucketSort.sortWithNegative(edgeCostsToSort);
			// With the ascending flag false, the index order is reversed by swapping mirrored
			// positions.
			if (!ascending) {
				for (int enu = 0; enu < bucketSortIndices.length / 2; enu++) {
					int tempIndex = bucketSortIndices[bucketSortIndices.length - 1
							- enu];
					bucketSortIndices[bucketSortIndices.length - 1 - enu] = bucketSortIndices[enu];
					bucketSortIndices[enu] = tempIndex;
				}
			}
			// The edges are rearranged in place, since Kruskal reads groups from the same array it
			// passed in.
			d[] bucketSortedEdges = new d[Edges.length];
			for (int i = 0; i < Edges.length; i++) {
				bucketSortedEdges[i] = Edges[bucketSortIndices[i]];
			}
			// copy sorted edges
			for (int i = 0; i < bucketSortedEdges.length; i++)
				Edges[i] = bucketSortedEdges[i];

			// compute active area features
			int activeEdgesLength = 2;
			for (int i = 1; i < edgeCostsToSort.length; i++)
				if (edgeCostsToSort[i - 1] < edgeCostsToSort[i])
					activeEdgesLength++;
			int[] activeEdgeIndices = new int[activeEdgesLength];
			activeEdgeIndices[0] = 0;
			int currActiveIndices = 1;
			for (int i = 1; i < edgeCostsToSort.length; i++) {
				if (edgeCostsToSort[i - 1] < edgeCostsToSort[i]) {
					activeEdgeIndices[currActiveIndices] = i;
					currActiveIndices++;
				}
			}
			activeEdgeIndices[activeEdgeIndices.length - 1] = edgeCostsToSort.length;
			return activeEdgeIndices;
		} else {
			// use simple quick sort
			java.util.Arrays.sort(Edges, new Comparator<d>() {
				public int compare(d e1, d e2) {
					if (ascending) {
						return java.lang.Double.compare(edgeCost.getDouble(e1),
								edgeCost.getDouble(e2));
					} else {
						return -java.lang.Double.compare(edgeCost.getDouble(e1),
								edgeCost.getDouble(e2));
					}
				}
			});

			// Costs are read again in sorted order, and a new group starts wherever consecutive
			// costs differ.
			double[] values = new double[Edges.length];
			if (values.length > 0)
				values[0] = edgeCost.getDouble(Edges[0]);
			// Slots for the leading 0 and the trailing length, plus one per change of cost.
			int activeEdgesLength = 2;
			for (int i = 1; i < values.length; i++) {
				values[i] = edgeCost.getDouble(Edges[i]);
				if (values[i - 1] != values[i])
					activeEdgesLength++;
			}

			int[] activeEdgeIndices = new int[activeEdgesLength];
			activeEdgeIndices[0] = 0;
			int currActiveIndices = 1;
			for (int i = 1; i < values.length; i++) {
				if (values[i - 1] != values[i]) {
					activeEdgeIndices[currActiveIndices] = i;
					currActiveIndices++;
				}
			}
			// The last boundary is the edge count, so the final group ends at the array's end.
			activeEdgeIndices[activeEdgeIndices.length - 1] = values.length;

			return activeEdgeIndices;

		}

	}


}
