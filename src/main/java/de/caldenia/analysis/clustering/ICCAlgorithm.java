/*
 * Runs ICC clustering with a granularity that defaults to 0.2. The resulting clusters are then
 * numbered into the node result map.
 */
package de.caldenia.analysis.clustering;

import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.clustering.algorithms.ICC;
import de.caldenia.base.Network;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.i;

public class ICCAlgorithm extends GroupClusteringAlgorithm {

	private double granularity;

	public ICCAlgorithm() {
		granularity = 0.2d;
	}

	/**
	 * The value is unboxed here, so a null argument throws a NullPointerException.
	 */
	public void setGranularity(Double granularity) {
		this.granularity = granularity.doubleValue();
	}

	@Override
	public A_2 doCluster(Network network) {
		setNetwork(network);
		bt graph = this.network.getGraph2D();

		ICC icc = new ICC(granularity);

		Clustering clusters = new Clustering((i) graph);
		clusters.resetSingletons();
		// With no nodes, ICC is not run, and the conversion still builds a node map, which stays
		// empty.
		if (network.nodeCount() > 0) {
			icc.run(clusters);
		}

		convertClusteringToNodeMap(clusters);
		return nodeResult;
	}

}
