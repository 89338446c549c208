package de.caldenia.analysis.clustering.quality;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.calderio.graphml.h.Graph;

public abstract class AbstractClusterQuality {

	protected final String m_name;

	protected AbstractClusterQuality(String name) {
		m_name = name;
	}

	/**
	 * Calculates the quality score for the given cluster comparison
	 * 
	 * @param g
	 *            graph
	 * @param clusters
	 *            the one clustering
	 * @param gt
	 *            ground truth clustering
	 * @return quality score
	 */
	public abstract double calcQualityScore(Graph g, HashMap clusters, HashMap gt);

	/**
	 * Returns true if score2 is higher quality than score1
	 */
	protected abstract boolean higherQuality(double score1, double score2);

	/**
	 * Returns n choose 2
	 */
	protected long choose(long n) {
		// Multiplying before halving stays exact because one of n and n-1 is even; for example,
		// n=5 gives 20/2=10. n of 0 or 1 gives 0.
		return (n * (n - 1)) / 2;
	}

	/**
	 * Returns the size of the intersection of set1 and set2
	 */
	protected long intersect(HashSet set1, HashSet set2) {
		HashSet smaller;
		HashSet larger;
		// Walking the smaller set keeps the work at min(|set1|,|set2|) lookups; on equal sizes
		// set1 is walked.
		if (set1.size() <= set2.size()) {
			smaller = set1;
			larger = set2;
		} else {
			smaller = set2;
			larger = set1;
		}

		long ret = 0;

		for (Iterator it = smaller.iterator(); it.hasNext();) {
			// Elements must be Integer, otherwise the cast throws ClassCastException.
			Integer node = (Integer) it.next();
			if (larger.contains(node))
				ret++;
		}

		return ret;
	}

	public String name() {
		return m_name;
	}

}
