/*
 * Scores a clustering against ground truth with the adjusted Rand index: node pairs grouped
 * together in both partitions, less the count expected by chance, divided by the room above
 * chance, so identical partitions score 1.
 */
package de.caldenia.analysis.clustering.quality;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.calderio.graphml.h.Graph;

public class AdjustedRandIndex extends AbstractClusterQuality {
	public AdjustedRandIndex() {
		super("Rand");
	}

	@Override
	public double calcQualityScore(Graph g, HashMap clusters, HashMap gt) {
		long n = 0;
		for (Iterator it = clusters.values().iterator(); it.hasNext();) {
			HashSet s = (HashSet) it.next();
			n += s.size();
		}

		long bInCQ = sizesChoose(clusters);
		long bInGtQ = sizesChoose(gt);

		// Expected agreement by chance; n counts only nodes in clusters, and with n below 2
		// choose(n) is 0, so the double division yields NaN or infinity.
		double EBound = ((1.0 * bInCQ) / choose(n)) * bInGtQ;

		double ret = -EBound;

		for (Iterator it = clusters.values().iterator(); it.hasNext();) {
			HashSet c = (HashSet) it.next();

			for (Iterator jt = gt.values().iterator(); jt.hasNext();) {
				HashSet gtc = (HashSet) jt.next();

				long taq = intersect(c, gtc);
				ret += choose(taq);
			}
		}

		double denom = (0.5 * (bInCQ + bInGtQ)) - EBound;

		return ret / denom;
	}

	private long sizesChoose(HashMap clusters) {
		long ret = 0;

		for (Iterator it = clusters.values().iterator(); it.hasNext();) {
			HashSet s = (HashSet) it.next();
			ret += choose(s.size());
		}

		return ret;
	}

	@Override
	protected boolean higherQuality(double score1, double score2) {
		// Larger scores rank higher.
		return score1<score2;		
	}
}
