package de.caldenia.visualization.layout.backbone;

import de.caldenia.algorithms.datastructures.UnionFind;

/**
 * Disjoint sets of the elements 0..n-1 for Kruskal's algorithm, started from given set ids:
 * element i begins in the set of element setIds[i] (setIds[i] = i gives n singletons).
 */
public class UnionFindAlgorithm {

	private final UnionFind sets;

	public UnionFindAlgorithm(int[] setIds) {
		sets = new UnionFind(setIds.length);
		for (int i = 0; i < setIds.length; i++) {
			sets.union(i, setIds[i]);
		}
	}

	/** @return the representative of the set of element i */
	public int find(int i) {
		return sets.find(i);
	}

	/** joins the sets of elements i and j */
	public void union(int i, int j) {
		sets.union(i, j);
	}
}
