/*
 * Runtime exception that records which clustering operation failed, why it failed, and the nodes
 * and clusters involved, and renders all of them as a framed multi-line report in toString(). The
 * OP_ and ER_ constants supply the operation and error texts. The package-private constructors
 * wrap an optional single node or cluster into one-element collections through two static helpers;
 * a null argument produces an empty collection. They then delegate to the protected constructor,
 * which stores the four values unchanged.
 */
package de.teltadex.algo.clustering;

import de.teltadex.algo.util.GYCursor;
import de.teltadex.algo.util.GYList;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * RuntimeException with detailed information on faulty clustering
 * operation.
 * 
 */
public class ClusteringOperationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * OP_ texts name the failing operation and appear on the "failing operation" line of
	 * toString().
	 */
	static final String OP_CLUSTER_CREATION = "cluster creation";
	
	static final String OP_RESET_LARGE_CLUSTER = "reset to large cluster";
	
	static final String OP_CLUSTER_DELETION = "cluster deletion";

	static final String OP_ADDING_TO_CLUSTER = "adding nodes to cluster";
	
	static final String OP_MERGE_MANY_CLUSTERS = "merging many clusters";
	
	static final String OP_MERGE_TWO_CLUSTERS = "merging two clusters";
	
	static final String OP_MOVE_NODES = "moving nodes to different cluster";
	
	static final String OP_SPLIT_CLUSTER = "splitting cluster";
	
	static final String OP_EXTRACT_FROM_CLUSTER = "extracting nodes from cluster";
	
	static final String OP_RESET_INTEGER_ARRAY = "reset clustering by integer array";
	

	/**
	 * ER_ texts give the reason and appear on the "error" line of toString().
	 */
	static final String ER_NODE_TWICE_IN_LIST = "node appeared twice in node list";

	static final String ER_GRAPH_EMPTY = "graph is empty";
	
	static final String ER_IDENTICAL_CLUSTERS = "clusters are equal";
	
	static final String ER_CLUSTER_NOT_PART_OF_CLUSTERING = "cluster does not belong to clustering";
	
	static final String ER_EMPTY_NODELIST = "node list empty";

	static final String ER_FULL_NODELIST = "node list contains all nodes from cluster";
	
	static final String ER_NODE_ALREADY_ASSIGNED = "node already assigned to different cluster";
	
	static final String ER_NODE_ALREADY_IN_CLUSTER = "node already assigned to this cluster";
	
	static final String ER_NODE_NOT_IN_CLUSTER = "node not assigned to given cluster";
	
	static final String ER_NODE_NOT_IN_ANY_CLUSTER = "node not assigned to any cluster";
	
	static final String ER_ARRAY_SIZE_DOESNT_MATCH_NODECOUNT = "array size doesnt match nodecount";

	private String operation;
	
	private String error;
	
	/**
	 * Can be null only through the protected constructor; the other constructors always build an x
	 * from getNodeCursor.
	 */
	private x involvedNodes;
	
	private GYCursor involvedClusters;
	

		
	/**
	 * RuntimeException's no-argument constructor runs implicitly, so getMessage() returns null and
	 * the details show only in toString().
	 */
	protected ClusteringOperationException(String operation, String error, x involvedNodes, GYCursor involvedClusters)
	{
		this.operation = operation;
		this.error = error;
		this.involvedNodes = involvedNodes;
		this.involvedClusters = involvedClusters;
	}
	
	ClusteringOperationException(String operation, String error)
	{
		this(operation, error, getNodeCursor(null), getClusterList(null));
	}
	
	ClusteringOperationException(String operation, String error, q node, Cluster cluster)
	{
		this(operation, error, getNodeCursor(node), getClusterList(cluster));
	}
	
	ClusteringOperationException(String operation, String error, q node, GYCursor clusterList)
	{
		this(operation, error, getNodeCursor(node), clusterList);
	}
	
	ClusteringOperationException(String operation, String error, GYCursor clusterList)
	{
		this(operation, error, getNodeCursor(null), clusterList);
	}
	
	ClusteringOperationException(String operation, String error, Cluster cluster)
	{
		this(operation, error, getNodeCursor(null), getClusterList(cluster));
	}
	
	ClusteringOperationException(String operation, String error, q node)
	{
		this(operation, error, getNodeCursor(node), getClusterList(null));
	}
	
	/**
	 * A null cluster gives an empty collection, so toString() prints the "cluster(s)" label with
	 * nothing after it.
	 */
	private static GYCursor getClusterList(Cluster cluster)
	{
		GYList clusters = new GYList();
		if(cluster!=null)
			clusters.add(cluster);
		return clusters.elements();
	}
	
	/**
	 * Same convention as getClusterList: a null node gives an empty y whose a() result is stored.
	 */
	private static x getNodeCursor(q node)
	{
		y nodes = new y();
		if(node!=null)
			nodes.add(node);
		return nodes.a();
	}
	
	/**
	 * Builds the report by string concatenation. Each involved collection is set to toFirst()
	 * before it is walked, so calling toString() again lists the same items; the null checks
	 * matter only for values passed through the protected constructor.
	 */
	public String toString()
	{
		String exception = "";
		exception = exception + "\n  ================================================";
		exception = exception + "\n  Clustering operation failed!";
		exception = exception + "\n    failing operation..: "+this.operation;
		exception = exception + "\n    error..............: "+this.error;
		
		if(this.involvedNodes!=null)
		{
			this.involvedNodes.toFirst();
			exception = exception + "\n    node(s)............: ";
			while(this.involvedNodes.ok())
			{
				exception = exception + this.involvedNodes.node() + " ";
				this.involvedNodes.next();
			}
		}

		if(this.involvedClusters!=null)
		{
			this.involvedClusters.toFirst();
			exception = exception + "\n    cluster(s).........: ";
			while(this.involvedClusters.ok())
			{
				exception = exception + this.involvedClusters.active() + " ";
				this.involvedClusters.next();
			}
		}
		
		exception = exception + "\n  ------------------------------------------------";
		exception = exception + "\n  please refer to the online-API for more details.";
		exception = exception + "\n    <http://docs.example/api/>";
		exception = exception + "\n  ================================================";
		
		return exception;
	}
}
