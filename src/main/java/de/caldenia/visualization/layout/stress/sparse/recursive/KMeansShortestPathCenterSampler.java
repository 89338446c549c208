/*
 * Fills the k-medoid distance matrix with shortest path distances, running y.a once from every
 * node with edge weights read from att.
 */
package de.caldenia.visualization.layout.stress.sparse.recursive;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class KMeansShortestPathCenterSampler extends KMeansCenterSampler {

    @Override
    public void initialize(Network network, AttributeInterface att) {
        distances = new double[network.getGraph2D().N()][network.getGraph2D()
                .N()];
        double[] weights = new double[network.getGraph2D().E()];

        e cursor = network.getGraph2D().edges();
        while (cursor.ok()) {
            // Weights are stored by edge index b() and passed to y.a as its cost array.
            weights[cursor.edge().b()] = att.getDouble(cursor.edge());
            cursor.next();
        }
        x nodeCur = network.getGraph2D().nodes();

        while (nodeCur.ok()) {
            y.a(network.getGraph2D(), nodeCur.node(), false,
                    weights, distances[nodeCur.node().d()]);
            nodeCur.next();
        }
    }

    @Override
    public double[][] getCenterDistances() {
        // Returns one row per center in center order; each row is the center's own row of
        // distances, shared rather than copied by the assignment.
        double[][] centerDist = new double[centers.size()][distances.length];
        for (int i = 0; i < centers.size(); i++)
            centerDist[i] = distances[((q) centers.get(i)).d()];
        return centerDist;
    }
}
