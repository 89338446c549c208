/*
 * Fills the k-medoid distance matrix with straight-line distances between node layout positions,
 * so centers follow drawing geometry rather than graph paths.
 */
package de.caldenia.visualization.layout.stress.sparse.recursive;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.al;

public class KMeansLayoutCenterSampler extends KMeansCenterSampler {
    @Override
    public void initialize(Network network, AttributeInterface att) {
        distances = new double[network.getGraph2D().N()][network.getGraph2D().N()];
        q[] nodes = network.getGraph2D().getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            al sourceLay = network.getGraph2D()
                    .getNodeLayout(nodes[i]);
            // j starts at i, so each pair is computed once and mirrored; the diagonal gets 0.
            for (int j = i; j < nodes.length; j++) {
                al targetLay = network.getGraph2D().getNodeLayout(nodes[j]);
                distances[nodes[i].d()][nodes[j].d()] = Math.sqrt(Math
                        .pow(sourceLay.getX() - targetLay.getX(), 2.0)
                        + Math.pow(sourceLay.getY() - targetLay.getY(), 2.));
                distances[nodes[j].d()][nodes[i].d()] = distances[nodes[i].d()][nodes[j].d()];
            }
        }
    }

    /**
     * No center distance rows are offered, so RecursiveKSP computes shortest paths itself.
     */
    @Override
    public double[][] getCenterDistances() {
        return null;
    }
}
