/*
 * Clusters a network by running the GMC algorithm under one of four quality-index presets.
 * doCluster stores the network, starts a clustering of its graph with every node in its own
 * cluster, lets GMC improve it with the configured dimension and index factory, and copies the
 * final clusters into nodeResult, which it returns.
 */
package de.caldenia.analysis.clustering;

import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.clustering.algorithms.GMC;
import de.teltadex.algo.clustering.index.Coverage;
import de.teltadex.algo.clustering.index.IndexFactory;
import de.teltadex.algo.clustering.index.MixedIndex;
import de.teltadex.algo.clustering.index.OperationIndex.Operations;
import de.teltadex.algo.clustering.index.PerformanceConventional;
import de.teltadex.algo.clustering.index.Significance;
import de.teltadex.algo.clustering.index.Significance.Indizes;
import de.caldenia.base.Network;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.i;

/**
 * This class provides several options the user can adopt to the running of the
 * GMC algorithm.
 */
public class GMCAlgorithm extends GroupClusteringAlgorithm {

	/**
	 * One row per ClusteringIndex constant, picked by ordinal, so rows must stay in enum order;
	 * each row holds one weight per entry of factories, e.g. COVERAGE gives 1 to coverage alone.
	 */
	private final double[][] weights = { { 1, 0.0, 0.0 },
			{ 0.5, 1, 0 }, { 0, 0, 1 },
			{ 0.5, 1, 1 } };

	private final IndexFactory[] factories = new IndexFactory[] { new Coverage.Factory(),
			new PerformanceConventional.Factory(),
			new Significance.Factory(Indizes.coverage, Operations.sub) };

	private ClusteringIndex index;
	/**
	 * Passed unchanged to the GMC constructor; 3 unless setDimension is called first.
	 */
	private int dimension = 3;

	public GMCAlgorithm() {
		this.index = ClusteringIndex.COVERAGE;
	}

	public void setIndex(ClusteringIndex index) {
		this.index = index;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	/**
	 * Adding an enum constant without a matching weights row makes this lookup throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private IndexFactory getIndexFactory(ClusteringIndex clusteringIndex) {
		return new MixedIndex.Factory(false, factories, weights[clusteringIndex
				.ordinal()]);
	}

	@Override
	public A_2 doCluster(Network n) {
		setNetwork(n);

		bt g = network.getGraph2D();

		// create the clustering algorithm
		GMC mo = new GMC(dimension, getIndexFactory(index));

		// inizialize the clustering
		Clustering clusters = new Clustering((i) g);
		clusters.resetSingletons();

		// Run the algorithm
		mo.run(clusters);


		convertClusteringToNodeMap(clusters);
		return nodeResult;
	}

	public enum ClusteringIndex {
		COVERAGE, COVERAGE_PERFORMANCE, MODULARITY, ALL;

		public String toString() {
			switch (this) {
			case COVERAGE:
				return "coverage";
			case COVERAGE_PERFORMANCE:
				return "coverage and performance";
			case MODULARITY:
				return "modularity";
			case ALL:
				return "mean of all three";
			default:
				throw new IllegalArgumentException();
			}
		}
	}
}
