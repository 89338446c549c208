/*
 * Computes normalized mutual information between a clustering and ground truth from the overlap
 * sizes of every cluster pair, giving 1 for identical partitions.
 */
package de.caldenia.analysis.clustering.quality;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.calderio.graphml.h.Graph;

public class NormalizedMutualInformation extends AbstractClusterQuality {

	public NormalizedMutualInformation() {
		super("MutInf");
	}

	@Override
	public double calcQualityScore(Graph g, HashMap clusters, HashMap gt) {
		double ret = 0;
		double n = 0;
		for(Iterator it=clusters.values().iterator();it.hasNext();){
			HashSet s = (HashSet) it.next();
			n += s.size();
		}
		for(Iterator it=clusters.values().iterator();it.hasNext();){
			HashSet c = (HashSet) it.next();
			for(Iterator jt=gt.values().iterator();jt.hasNext();){
				HashSet t = (HashSet)jt.next();
				double both = intersect(c,t);
				// Empty overlaps are skipped, since 0 times log(0) would turn the sum into NaN.
				if(both!=0)ret += both * Math.log((both*n) / (c.size()*t.size()));
			}
		}
		ret = -2 * ret;
		// Each partDenom sums size*log(size/n), which is negative while sizes stay below n, so the
		// leading -2 keeps the ratio positive; if both partitions are one cluster of all n nodes
		// this is 0/0.
		ret = ret / (partDenom(clusters,n) + partDenom(gt,n));
		return ret;
	}

	private double partDenom(HashMap clusters, double n) {
		double ret=0;

		for(Iterator it=clusters.values().iterator();it.hasNext();){
			HashSet s = (HashSet) it.next();
			ret += s.size() * Math.log(((double)s.size()) / n);
		}

		return ret;
	}

	@Override
	protected boolean higherQuality(double score1, double score2) {
		return score1<score2;		
	}
}
