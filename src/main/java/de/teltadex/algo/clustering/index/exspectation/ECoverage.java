/*
 * Computes an expected-coverage index for a clustering by squaring, per cluster, twice its inner
 * amount plus its border amount, summing these squares and dividing by four times the squared
 * total. getValue uses edge weights and the overall weight; getUnweightedValue uses edge counts
 * and the graph's edge total.
 */
package de.teltadex.algo.clustering.index.exspectation;

import de.teltadex.algo.clustering.Cluster;
import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.clustering.ClusteringReference;
import de.teltadex.algo.clustering.index.Index;
import de.teltadex.algo.clustering.index.IndexFactory;
import de.teltadex.algo.util.GYCursor;

/**
 * Expected Coverage.
 */
public final class ECoverage
extends ClusteringReference 
implements Index {
	/**
	 * Shared by toString and the Factory, so the index and its factory report the same name.
	 */
	private final static String INDEX_ID = "ExspectedCoverage";

	/**
	 * Protected, so outside callers obtain instances through Factory.
	 */
	protected ECoverage(Clustering clustering){
		super(clustering);
	}
	
	public String toString() {
		return INDEX_ID;
	}

	public double getValue() {
		double result,weight;
		Cluster current;
		result=0;
		for(GYCursor cc = getClustering().clusters();cc.ok();cc.next()){
			current=(Cluster) cc.active();
			// Example: inner weight 3 and border weight 2 give 2*3+2 = 8, which adds 64 to the
			// sum.
			weight=(2*clustering.getInnerWeight(current))+(clustering.getBorderWeight(current));
			result+=(weight*weight);
		}
		weight=clustering.getOverAllWeight();
		// Continuing the example with overall weight 5: 64/(4*25) = 0.64; a zero overall weight
		// yields NaN or Infinity here rather than an exception, since this is double division.
		result=result/(4*weight*weight);
		return result;
	}

	public double getUnweightedValue() {
		double result,weight;
		Cluster current;
		result=0;
		for(GYCursor cc = getClustering().clusters();cc.ok();cc.next()){
			current=(Cluster) cc.active();
			weight=(2*clustering.getInnerEdgeCount(current))+(clustering.getBorderEdgeCount(current));
			result+=(weight*weight);
		}
		weight=clustering.getGraph().E();
		result=result/(4*weight*weight);
		return result;
	}
	
	public static class Factory implements IndexFactory{

		public Index getIndex(Clustering clustering) {
			return new ECoverage(clustering);
		}
		
		public String toString(){
			return INDEX_ID;
		}
		
	}

}
