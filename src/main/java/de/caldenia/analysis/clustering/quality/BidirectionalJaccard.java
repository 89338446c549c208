/*
 * Averages two directional matchings between a clustering and ground truth, in which each cluster
 * takes its best Jaccard overlap in the other partition, weighted by its size.
 */
package de.caldenia.analysis.clustering.quality;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.calderio.graphml.h.Graph;

public class BidirectionalJaccard extends AbstractClusterQuality {
	public BidirectionalJaccard() {
		super("BiJac");
	}

	@Override
	public double calcQualityScore(Graph g, HashMap clusters, HashMap gt) {
		double n = 0;
		for (Iterator it = clusters.values().iterator(); it.hasNext();) {
			HashSet s = (HashSet) it.next();
			n += s.size();
		}
		// Both directions divide by the node count of clusters, so a perfect match scores 1 when
		// the two partitions cover the same nodes.
		double ret = (maxJaccard(n, clusters, gt) + maxJaccard(n, gt, clusters)) / 2;
		return ret;
	}

	private double maxJaccard(double n, HashMap baseQ, HashMap candQ) {
		double ret = 0;

		for (Iterator it = baseQ.values().iterator(); it.hasNext();) {
			HashSet base = (HashSet) it.next();

			double max = 0;
			for (Iterator jt = candQ.values().iterator(); jt.hasNext();) {
				HashSet cand = (HashSet) jt.next();

				double both = intersect(base, cand);
				double union = cand.size() + base.size() - both;
				// Example: base {1,2,3} against {2,3,4} shares 2 of 4 distinct nodes, scoring 0.5.
				double thisScore = both / union;
				max = Math.max(max, thisScore);
			}
			ret += base.size() * max;

		}

		ret = ret / n;
		return ret;
	}

	@Override
	protected boolean higherQuality(double score1, double score2) {
		return score1<score2;
	}
}
