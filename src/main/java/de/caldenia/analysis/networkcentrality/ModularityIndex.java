package de.caldenia.analysis.networkcentrality;

import java.util.HashMap;
import java.util.HashSet;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Implements the modularity index (a simple measure of clustering quality) as
 * described by Newman and Girvan.
 * 
 * @see ClusterQualityAnalysis
 * 
 */
public class ModularityIndex extends ClusterQualityAnalysis {

	/**
	 * Returns the name of this clusterquality algorithm
	 */
	@Override
	public String getDefaultAttributeName() {
		return "modularity";
	}

	/**
	 * Computes the modularity index of a given partition.
	 * 
	 * @param g
	 *            graph on which the clustering algorithm should run
	 * @param nodeClusterMap
	 *            mapping of nodes to their corresponding clusters
	 * @param connectionStrength
	 *            an edge attribute which defines how connected two nodes are
	 *            (the more well connected the higher the value) if
	 *            connectionStrength is null weight of all edges is assumed to
	 *            be one
	 */
	@Override
	double computeClusterQuality(bt g, b nodeClusterMap,
			b connectionStrength) {

		// With no edges the total strength is zero and every term would divide by it, so 0 is
		// returned.
		if (g.edgeCount() == 0) {
			return 0;
		}

		q[] nodes = g.getNodeArray();
		// node cluster maps
		HashMap clusterInnerDegTemp, clusterExtDegTemp;

		// degree of each node
		double[] nodeDeg;
		// set of unique clusterlabels
		HashSet nodeSet;
		// outer degree normalized
		double clusterExtDegTotal;
		// total amount of connectionStrength in the graph
		double connectionStrengthTotal = 0;
		// result comes here..
		double result = 0;

		nodeSet = new HashSet<>();
		for (q n : nodes) {
			// Cluster labels are used as hash keys, so they need consistent equals and hashCode. A
			// null label fails at the equals call below.
			nodeSet.add(nodeClusterMap.get(n));
		}

		// feed with all labels occurring
		clusterInnerDegTemp = new HashMap();
		clusterExtDegTemp = new HashMap();
		for (Object o : nodeSet) {
			clusterInnerDegTemp.put(o, 0d);
			clusterExtDegTemp.put(o, 0d);
		}

		// save degree of nodes
		nodeDeg = new double[g.N()];

		d[] edges = g.getEdgeArray();
		for (d e : edges) {
			double ce = 1d;
			// Without a strength map every edge weighs 1.
			if (connectionStrength != null) {
				ce = connectionStrength.getDouble(e);
			}
			nodeDeg[e.c().d()] += ce;
			if (!e.e()) {
				nodeDeg[e.d().d()] += ce;
			}

			connectionStrengthTotal += ce;

			q n1 = e.c(), n2 = e.d();
			Object clabel = nodeClusterMap.get(n1);
			// Only edges with both ends in the same cluster count toward e_ii.
			if (clabel.equals(nodeClusterMap.get(n2))) {
				clusterInnerDegTemp.put(clabel, (double) clusterInnerDegTemp.get(clabel) + ce);
			}
		}

		// cluster degrees
		for (q n : nodes) {
			Object clabel = nodeClusterMap.get(n);
			clusterExtDegTemp.put(clabel, (double) clusterExtDegTemp.get(clabel)+ nodeDeg[n.d()]);
		}

		// pre compute the cluster specific inner and outer degrees (normalized)
		for (Object o : nodeSet) {
			// e_{ii}
			double t = (double) clusterInnerDegTemp.get(o) / connectionStrengthTotal; 
			clusterInnerDegTemp.put(o, t);
			// a_{i}
			clusterExtDegTotal = (double)clusterExtDegTemp.get(o) / (2 * connectionStrengthTotal);
			clusterExtDegTemp.put(o, clusterExtDegTotal);

			// Q is the sum over clusters of e_ii - a_i². For example, two clusters each holding 2
			// of 4 unit edges with none between them give a_i = 4/8, e_ii = 0.5, and Q =
			// 2*(0.5-0.25) = 0.5.
			result += t - clusterExtDegTotal * clusterExtDegTotal;
		}

		return result;
	}
}
