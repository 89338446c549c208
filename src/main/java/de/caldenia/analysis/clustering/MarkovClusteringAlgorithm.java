/*
 * Clusters the network graph with the library's MCL algorithm using fixed constructor arguments,
 * after calling resetSingletons on the clustering, and converts the outcome into the node map that
 * doCluster returns. setNetwork runs first because the graph is read through the inherited network
 * field.
 */
package de.caldenia.analysis.clustering;

import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.clustering.algorithms.MCL;
import de.caldenia.base.Network;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.i;

public class MarkovClusteringAlgorithm extends GroupClusteringAlgorithm {

    @Override
    public A_2 doCluster(final Network network) {
        setNetwork(network);
        final bt graph = this.network.getGraph2D();
        final MCL mcl = new MCL(2, 1.5, 2, 2.0);
        final Clustering clustering = new Clustering((i) graph);
        clustering.resetSingletons();
        mcl.run(clustering);
        convertClusteringToNodeMap(clustering);
        return nodeResult;
    }
}
