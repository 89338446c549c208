/*
 * Chooses centers by farthest-point sampling over graph distances: the first center is random, and
 * each later one is the candidate whose distance to its nearest chosen center is largest.
 * minDistances carries that nearest-center distance per candidate and is updated with one shortest
 * path row per new center, so each step costs one y.a run. initialize must supply the edge costs
 * first.
 */
package de.caldenia.visualization.layout.stress.sparse.recursive;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.Random;

import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * Algorithm for choosing a representatives set of centers by maximizing its
 * distance from each other, i. e. first center is randomly choosen and the i-th
 * center is choosen so it has the maximum distance of the minimum distance (for
 * all possible centers with the distances to other centers being considering) from
 * all i-1 preceeding centers it. The first center is chosen randomly.
 */
public class MinMaxCenterSampler implements CenterSampler {
    private ArrayList centers;
    /**
     * Row i holds y.a distances from center i, indexed by node index; rows follow the order of
     * centers.
     */
    private double[][] centerDist;
    /**
     * For each candidate position, its smallest distance to any chosen center.
     */
    private double[] minDistances;
    private double[] cost;

    @Override
    public void calcCenters(Network network, ArrayList candidates,
            AttributeInterface att, int nr_centers) {
        // Too few candidates: the candidate list itself becomes the centers and centerDist is left
        // unchanged.
        if (candidates.size() <= nr_centers)
            this.centers = candidates;
        else {
            this.centers = new ArrayList(nr_centers);
            centerDist = new double[nr_centers][network.getGraph2D().N()];
            minDistances = new double[candidates.size()];
            int randIndex = new Random().nextInt(candidates.size());
            centers.add(candidates.get(randIndex));
            y.a(network.getGraph2D(), (q) centers.get(0), false, cost,
                    centerDist[0]);
            // Seeds minDistances with distances to the first center, which getNextCenter uses as
            // is for i = 1.
            for (int i = 0; i < candidates.size(); i++)
                minDistances[i] = centerDist[0][((q) candidates.get(i)).d()];
            for (int i = 1; i < nr_centers; i++) {
                q nextCenter = getNextCenter(network, candidates, centers, i,
                        nr_centers);
                centers.add(nextCenter);
            }
        }
    }

    /**
     * Returns center i given centers 0..i-1, and fills centerDist[i] from it for the next step.
     */
    q getNextCenter(Network network, ArrayList allCandidates,
            ArrayList prevCenters, int i, int nr_centers) {
        // Builds the first row and minDistances when called without calcCenters; with i = 1 the
        // row read is row 0.
        if (centerDist == null) {
            centerDist = new double[nr_centers][network.getGraph2D().N()];
            y.a(network.getGraph2D(), (q) prevCenters.get(0), false, cost,
                    centerDist[0]);
            minDistances = new double[allCandidates.size()];
            for (int j = 0; j < allCandidates.size(); j++)
                minDistances[j] = centerDist[i - 1][((q) allCandidates.get(j)).d()];
        }
        if (centerDist.length < nr_centers) {
            double[][] tmpCopy = new double[nr_centers][allCandidates.size()];

            System.arraycopy(centerDist, 0, tmpCopy, 0, centerDist.length);
            centerDist = tmpCopy;
        }
        // Row i-1 is folded in only from i = 2, since row 0 already seeded minDistances. Example:
        // a candidate 7 from center 0 and 4 from center 1 keeps 4.
        if (i >= 2) {
            for (int j = 0; j < allCandidates.size(); j++) {
                if (centerDist[i - 1][((q) allCandidates.get(j)).d()] < minDistances[j])
                    minDistances[j] = centerDist[i - 1][((q) allCandidates.get(j))
                            .d()];
            }
        }
        //calculate max of minDistances
        double maxMin = 0;
        int maxMinIndex = 0;
        // Skips chosen centers and keeps the first of equal maxima. Example: nearest distances 3,
        // 5, 5 pick the first candidate at 5.
        for (int j = 0; j < allCandidates.size(); j++) {
            if (prevCenters.contains(allCandidates.get(j)))
                continue;
            if (maxMin < minDistances[j]) {
                maxMin = minDistances[j];
                maxMinIndex = j;
            }
        }
        // Distances from the new center are needed for the next call's update and for
        // getCenterDistances.
        y.a(network.getGraph2D(), (q) allCandidates.get(maxMinIndex), false,
                cost, centerDist[i]);
        return (q) allCandidates.get(maxMinIndex);
    }

    @Override
    public void initialize(Network network, AttributeInterface att) {
        // Edge costs by edge index b(), read from att.
        cost = new double[network.getGraph2D().E()];
        e cursor = network.getGraph2D().edges();
        while (cursor.ok()) {
            cost[cursor.edge().b()] = att.getDouble(cursor.edge());
            cursor.next();
        }
    }

    @Override
    public ArrayList getCenters() {
        return centers;
    }

    @Override
    public double[][] getCenterDistances() {
        return centerDist;
    }
}
