/*
 * Extends GraphCopy with a clustering: copyEdge answers true only when the clustering ints of
 * e.c() and e.d() differ, and initMap gives each node of the copy the int stored for its original
 * node.
 */
package de.caldenia.util;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.x;

public class ClusterGraphCopy extends GraphCopy {
	protected A_2 clustering;
	protected A_2 copyClustering;

	public ClusterGraphCopy(bt graph, A_2 clustering) {
		super(graph);
		this.clustering = clustering;
		init();
	}

	@Override
	protected boolean copyEdge(d e) {
		return clustering.getInt(e.c()) != clustering.getInt(e.d());
	}

	protected void initMap() {
		for (x nc = copyGraph.nodes(); nc.ok(); nc.next()) {
			copyClustering.setInt(nc.node(), clustering
					.getInt(getOriginal(nc.node())));
		}
	}
}
