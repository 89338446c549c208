/*
 * Picks nr_centers distinct candidates uniformly at random through a partial Fisher-Yates shuffle
 * of the candidate list, then undoes the swaps so the caller's list order is left as it was.
 */
package de.caldenia.visualization.layout.stress.sparse.recursive;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.Random;

import org.calderio.graphml.h.q;

/**
 * takes k nodes randomly assigned as centers
 */
public final class RandomCenterSampler implements CenterSampler {
    private ArrayList centers;

    @Override
    public void calcCenters(Network network, ArrayList candidates,
            AttributeInterface att, int nr_centers) {
        centers = new ArrayList(nr_centers);
        // With no more candidates than wanted, the candidate list itself is returned as the
        // centers.
        if (candidates.size() <= nr_centers) {
            centers = candidates;
            return;
        }
        Random rand = new Random();
        int[] indexs = new int[nr_centers];
        for (int i = 0; i < indexs.length; i++) {
            // Position i swaps with a random position in [i, size); with 5 candidates and 2
            // centers, i = 0 draws from 0..4 and i = 1 from 1..4.
            indexs[i] = i + rand.nextInt(candidates.size() - i);
            q tmp = (q) candidates.get(indexs[i]);
            candidates.set(indexs[i], candidates.get(i));
            candidates.set(i, tmp);
        }
        for (int i = 0; i < nr_centers; i++) {
            centers.add(candidates.get(i));
        }
        //change back
        for (int i = indexs.length - 1; i >= 0; i--) {
            // Undoing the swaps in reverse order puts every element back in its starting position.
            q tmp = (q) candidates.get(indexs[i]);
            candidates.set(indexs[i], candidates.get(i));
            candidates.set(i, tmp);
        }
    }

    @Override
    public void initialize(Network network, AttributeInterface att) {
    }

    @Override
    public ArrayList getCenters() {
        return centers;
    }

    /**
     * No distances are offered, so RecursiveKSP computes shortest paths itself.
     */
    @Override
    public double[][] getCenterDistances() {
        return null;
    }
}
