/*
 * Computes an expected-performance index for a clustering. The constructor scans all edges once
 * for the largest edge weight, which getValue() then passes to weightEPerformance. The weighted
 * variant sums squared per-cluster weight totals and squared cluster sizes over all clusters. The
 * unweighted variant combines per-cluster squared sums with the inner and outer edge count. Both
 * normalise by n*(n-1), so a graph with fewer than two nodes gives a zero denominator.
 */
package de.teltadex.algo.clustering.index.exspectation;

import de.teltadex.algo.clustering.Cluster;
import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.clustering.ClusteringReference;
import de.teltadex.algo.clustering.index.Index;
import de.teltadex.algo.clustering.index.IndexFactory;
import de.teltadex.algo.clustering.index.PerformanceConventional;
import de.teltadex.algo.util.GYCursor;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.x;

/**
 * Expected performance of a clustering.
 */
public final class EPerformance
extends ClusteringReference
implements Index {
static final String INDEX_ID="Performance_Expectation";

Index performance;

/**
 * Largest edge weight seen by the constructor; stays 0 for an edgeless graph, which makes
 * getValue() divide by zero.
 */
double maxWeight=0;

public double getMaxWeight(){
	return maxWeight;
}

/**creates the index and determines the maximum edge weight of the graph
 */
EPerformance(Clustering clustering){
	super(clustering);
	performance=new PerformanceConventional.Factory().getIndex(clustering);
	maxWeight=0;
	// Linear pass over every edge keeping the running maximum of interpretation weights.
	for(e ec=clustering.getGraph().edges();ec.ok();ec.next()){
		double act=clustering.getInterpretation().getWeight(ec.edge());
		if(maxWeight<act)maxWeight=act;
	}
}


public double weightEPerformance(double weight){
	double result;
	Cluster act;
	double clusterweight,weightperbore,clusterweight2,cardinality;
	double size=getClustering().getOverAllWeight();
	int n=clustering.getInterpretation().getGraph().N();
	clusterweight=0;
	weightperbore=0;
	clusterweight2=0;
	cardinality=0;
	weightperbore=0;
	// clusterweight restarts for each cluster, while clusterweight2 and cardinality accumulate
	// over all clusters.
	for(GYCursor gc=clustering.clusters();gc.ok();gc.next()){
		act=(Cluster)(gc.active());
		clusterweight=0;
		for(x act2=act.members();act2.ok();act2.next()){
			double weightHere=0;
			for(e ec=act2.node().j();ec.ok();ec.next()){
				weightHere+=clustering.getInterpretation().getWeight(ec.edge());
			}
			clusterweight+=weightHere;
		}
		clusterweight2+=(clusterweight*clusterweight);
		cardinality+=((double)act.size()*act.size());
	}
	// Example with n=4, two clusters of size 2 with clusterweight 3 and 5, size 4 and weight 1:
	// (34/4 + 1*(16-8) - 2*4)/(1*4*3) = 8.5/12 ≈ 0.708.
	result=((clusterweight2/size)+(weight*((double)n*n-cardinality))-2*size)/(weight*n*(n-1));
	return result;
}

public double unweightedEPerformance(){
	double result;
	Cluster act;
	double cardinality,weight,weightperbore;
	// Total of outer and inner edge counts; it is both the divisor of the squared sums and the
	// subtracted term below.
	int size=getClustering().getOuterEdgeCount()+getClustering().getInnerEdgeCount();
	int n=clustering.getInterpretation().getGraph().N();
	result=0;
	weight=0;
	weightperbore=0;
	cardinality=0;
	for(GYCursor gc=clustering.clusters();gc.ok();gc.next()){
		act=(Cluster)(gc.active());
		weight=0;
		// Both accumulators are reset per cluster here, and each cluster's squared difference is
		// folded into result.
		cardinality=0;
		x act2=act.members();
		while(act2.ok()){
			weight+=act2.node().a();
			cardinality++;
			act2.next();
		}
		result=result+weight*weight-cardinality*cardinality;
	}
	// Integer size is promoted to double by result/size, so no integer truncation happens.
	result=(result/size-2*size+(double)n*n)/((double)n*(n-1));
	return result;
}

/**
 * Lets a caller supply the weight explicitly; getValue() uses the maximum edge weight.
 */
public double getValue(double weight){
	return weightEPerformance(weight);
}

public double getUnweightedValue(){
	return unweightedEPerformance();
}

public double getValue() {
	return getValue(getMaxWeight());
}

public String toString() {
	return INDEX_ID;
}


public static class Factory implements IndexFactory{
	public Index getIndex(Clustering clustering){
		return new EPerformance(clustering);
	}
	public String toString(){
		return INDEX_ID;
	}
}


}
