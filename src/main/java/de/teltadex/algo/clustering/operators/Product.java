/*
 * Refines each target cluster by another clustering of the same graph: members are grouped by
 * their cluster in the other clustering, and each group smaller than the whole cluster is passed
 * to target.split.
 */
package de.teltadex.algo.clustering.operators;

import de.teltadex.algo.clustering.Cluster;
import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.util.GYCursor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

public class Product extends Operator {

	public void run(Clustering target, Clustering other) {
		// Compares graph references, so an equal but distinct graph object is rejected.
		if (target.getGraph() != other.getGraph())
			throw new IllegalArgumentException("Graphs must be the same!");
		GYCursor cursor = target.clusters();
		while (cursor.ok()) {
			Map<Cluster, y> map = new HashMap<Cluster, y>();
			Cluster cluster = (Cluster) cursor.current();

			x clusterCursor = cluster.members();
			while (clusterCursor.ok()) {
				q v = (q) clusterCursor.current();
				Cluster coloring = other.getCluster(v);
				// Members without a cluster in the other clustering join no group.
				if (coloring != null) {
					if (map.containsKey(coloring))
						((y) map.get(coloring)).add(v);
					else
						map.put(coloring, new y(v));
				}
				clusterCursor.next();
			}

			// the cluster is kept unchanged if one part contains all of its members
			boolean newColoring = false;
			Iterator it = map.values().iterator();
			while (it.hasNext()) {
				y part = (y) it.next();
				if (part.size() == cluster.size())
					newColoring = true;
				else
					target.split(cluster, part.a());
			}
			// Example: five members grouped three and two cause two splits, then the original
			// cluster is deleted.
			if (!newColoring)
				target.delete(cluster);
			cursor.next();
		}
	}
}
