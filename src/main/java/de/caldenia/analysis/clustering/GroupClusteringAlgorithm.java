package de.caldenia.analysis.clustering;

import de.teltadex.algo.clustering.Cluster;
import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.util.GYCursor;
import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.x;

/**
 * Subclasses put their result into nodeResult. doMainAnalysis ignores the returned map.
 */
public abstract class GroupClusteringAlgorithm extends AnalysisAlgorithm {

	@Override
	public AttributeType getResultType() {
		return AttributeType.Integer;
	}

	public boolean isPartitionGroup() {
		return true;
	}

	@Override
	protected void doMainAnalysis() {
		doCluster(network);
	}

	/**
	 * Clusters are numbered from 0 in cursor order, and each member node gets its cluster's
	 * number. The clustering is disposed afterwards, so it no longer listens to the graph.
	 */
	protected void convertClusteringToNodeMap(Clustering clusters) {
		nodeResult = network.getGraph2D().createNodeMap();
		int currentCluster = 0;
		x members;
		GYCursor clusterCursor = clusters.clusters();
		while (clusterCursor.ok()) {
			members = ((Cluster) clusterCursor.active()).members();
			while (members.ok()) {
				nodeResult.setInt(members.node(), currentCluster);
				members.next();
			}
			currentCluster++;
			clusterCursor.next();
		}
		clusters.dispose();
	}

	public abstract A_2 doCluster(Network network);
}
