/*
 * For each cluster of the coarser clustering, asks the target to merge that cluster's members,
 * advancing the cursor until it is exhausted.
 */
package de.teltadex.algo.clustering.operators;

import de.teltadex.algo.clustering.Cluster;
import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.util.GYCursor;

public class Coarse extends Operator {

	public void run(Clustering target, Clustering coarser) {
		GYCursor cursor = coarser.clusters();
		while (cursor.ok()) {
			Cluster coarse = (Cluster) cursor.active();
			target.merge(coarse.members());
			cursor.next();
		}
	}

}
