/*
 * Computes the variation of information between a clustering and ground truth, summing over
 * overlapping cluster pairs in natural log; 0 means identical partitions.
 */
package de.caldenia.analysis.clustering.quality;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.calderio.graphml.h.Graph;

public class VariationOfInformation extends AbstractClusterQuality {

	public VariationOfInformation() {
		super("VarOfInf");
	}
	
	@Override
	public double calcQualityScore(Graph g, HashMap clusters, HashMap gt) {
		double n = 0;
		for(Iterator it=clusters.values().iterator();it.hasNext();){
			HashSet s = (HashSet) it.next();
			n += s.size();
		}
		
		double ret = 0;
		for(Iterator it=clusters.values().iterator();it.hasNext();){
			HashSet hs0 = (HashSet) it.next();
			double p0 = (hs0.size()/n);
			for(Iterator jt=gt.values().iterator();jt.hasNext();){
				HashSet hs1 = (HashSet) jt.next();
				double p1 = (hs1.size()/n);
				double both = intersect(hs0, hs1);
				if(both!=0){
					double pboth = (both / n);
					ret += pboth * (Math.log(pboth/p0) + Math.log(pboth/p1));
				}
			}
		}
		// Example: clusters {1,2},{3,4} against one ground truth cluster of all four give two
		// terms of 0.5*ln 0.5, negated to ln 2.
		ret = -ret;
		return ret;
	}

	@Override
	protected boolean higherQuality(double score1, double score2) {
		// Lower distances rank higher.
		return score1>score2;
	}
}
