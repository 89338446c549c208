/*
 * Holds one triangle for the overlapping clustering: its three corner nodes, the edge opposite
 * each corner, the edge weights, and an aggregate weight taken as the minimum of the three.
 * nodeIndices keeps the corner indices sorted ascending. equals and hashCode are not overridden in
 * this class, so hash sets of triangles compare them by identity.
 */
package de.caldenia.analysis.clustering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

class Triangle {
    q nodeA;
    q nodeB;
    q nodeC;

    int[] nodeIndices;

    d oppositeA;
    d oppositeB;
    d oppositeC;

    private final double weightA;
    private final double weightB;
    private final double weightC;
    private final double weightAggregate;

    private int hash;

    final OverlappingClustering clustering;

    /**
     * @param oppositeA
     *            opposite edge to A
     * @param oppositeB
     *            opposite edge to B
     * @param oppositeC
     *            opposite edge to C
     * @param weightA
     *            weight for each triangle edge
     */
    public Triangle(final OverlappingClustering clustering, final q nodeA, final q nodeB, final q nodeC, final d oppositeA, final d oppositeB, final d oppositeC,
            final double weightA, final double weightB, final double weightC) {
        this.clustering = clustering;
        this.nodeA = nodeA;
        this.nodeB = nodeB;
        this.nodeC = nodeC;
        this.oppositeA = oppositeA;
        this.oppositeB = oppositeB;
        this.oppositeC = oppositeC;
        this.weightA = weightA;
        this.weightB = weightB;
        this.weightC = weightC;

        // The weakest edge sets the triangle weight: weights 0.9, 0.4 and 0.7 give 0.4.
        this.weightAggregate = Math.min(Math.min(weightA, weightB), weightC);

        nodeIndices = new int[3];
        nodeIndices[0] = nodeA.d();
        nodeIndices[1] = nodeB.d();
        nodeIndices[2] = nodeC.d();

        // Three compare-and-swap steps sort the indices: 7, 2, 5 becomes 2, 7, 5, is unchanged by
        // the second check, then becomes 2, 5, 7.
        if (nodeIndices[0] > nodeIndices[1]) {
            swap(nodeIndices, 0, 1);
        }
        if (nodeIndices[0] > nodeIndices[2]) {
            swap(nodeIndices, 0, 2);
        }
        if (nodeIndices[1] > nodeIndices[2]) {
            swap(nodeIndices, 1, 2);
        }
    }

    public double getWeight() {
        return weightAggregate;
    }

    @Override
    public String toString() {

        // Sorting the boxed indices turns corners 7, 2, 5 into the text [2, 5, 7].
        final List nodes = new ArrayList(3);
        nodes.add(new Integer(this.nodeA.d()));
        nodes.add(new Integer(this.nodeB.d()));
        nodes.add(new Integer(this.nodeC.d()));
        Collections.sort(nodes);
        return nodes.toString(); // only depends on triangle as set of nodes
    }

    private void swap(final int[] arr, final int i, final int j) {
        final int t = arr[j];
        arr[j] = arr[i];
        arr[i] = t;
    }
}
