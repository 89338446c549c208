/*
 * Chooses centers by k-medoid refinement: starts from random centers, assigns each candidate to
 * its nearest center, and moves each center to the cluster member with the smallest summed
 * distance to its cluster, repeating until no center moves or three rounds have run. All distances
 * come from the distances matrix, which subclasses fill in initialize and index by node index d().
 */
package de.caldenia.visualization.layout.stress.sparse.recursive;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.h.q;

/**
 * doesnt calculate shortest path distances
 */
abstract public class KMeansCenterSampler implements CenterSampler {
	/**
	 * Distance between each pair of nodes, indexed by node index; must be filled by initialize
	 * before calcCenters.
	 */
	double[][] distances;
	ArrayList centers;
	private final int MAX_ITERATION = 3;

	@Override
	public void calcCenters(Network network, ArrayList candidates,
			AttributeInterface att, int nr_centers) {
		// With no more candidates than wanted, the candidate list itself becomes the center list.
		if (candidates.size() <= nr_centers) {
			this.centers = candidates;
			return;
		}
		RandomCenterSampler centerGen = new RandomCenterSampler();
		centerGen.calcCenters(network, candidates, att, nr_centers);
		centers = centerGen.getCenters();
		boolean changed = true;
		int iterations = 0;
		// The post-increment check lets at most three rounds run.
		while (changed && iterations++ < MAX_ITERATION) {
			ArrayList<List> clusters = assignClusters(candidates, centers,
					distances);
			changed = false;
			for (int i = 0; i < centers.size(); i++) {
				q newCenter = findCenterOfCluster(clusters.get(i), (q) centers.get(i),
						distances);
				if (!newCenter.equals(centers.get(i))) {
					changed = true;
					centers.set(i, newCenter);
				}
			}

		}
	}

	@Override
	public ArrayList getCenters() {
		return centers;
	}

	/**
	 * Cluster position i belongs to center i and starts with that center; a node that no center
	 * reaches below Integer.MAX_VALUE goes to cluster 0.
	 */
	ArrayList assignClusters(ArrayList points, ArrayList centers, double[][] distances) {
		int minCenter;
		double minDistance;
		ArrayList clusters = new ArrayList();
		for (Iterator iter = centers.iterator(); iter.hasNext();) {
			ArrayList cluster = new ArrayList();
			cluster.add((q) iter.next());
			clusters.add(cluster);
		}
		for (Iterator iter = points.iterator(); iter.hasNext();) {
			q iNode = (q) iter.next();
			if(centers.contains(iNode))
				continue;
			minCenter = 0;
			minDistance = Integer.MAX_VALUE;
			for (int i = 0; i < centers.size(); i++) {
				if (distances[((q) centers.get(i)).d()][iNode.d()] < minDistance) {
					minDistance = distances[((q) centers.get(i)).d()][iNode
							.d()];
					minCenter = i;
				}
			}
			((List) clusters.get(minCenter)).add(iNode);

		}
		return clusters;
	}

	q findCenterOfCluster(List cluster, q oldCenter, double[][] L) {
		// Clusters of one or two nodes keep their current center.
		if(cluster.size() <= 2)
			return oldCenter;
        q minCenter = oldCenter;
        double minCost = Double.MAX_VALUE;
        for (Iterator iter = cluster.iterator(); iter.hasNext();) {
            q iNode = (q)iter.next();
            // The sum includes the node's zero distance to itself, so every member is scored over
            // the same set.
            Double costSum = 0.;
            for (Iterator iter2 = cluster.iterator(); iter2.hasNext();) {
                q iNode2 = (q)iter2.next();
                costSum += L[iNode.d()][iNode2.d()];
            }
            if (costSum < minCost) {
                minCenter = iNode;
                minCost = costSum;
            }
        }
        return minCenter;
    }
}
