package de.caldenia.analysis.clustering.quality;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.h.b;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.Graph;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.NodeCursor;

/**
 * 
 * Gives a general interface for running cluster tests on a given set of graphs and returning quality scores for these runs.
 * 
 */
public abstract class AbstractClusterQualityTests {

	/**
	 * Ground truth values equal to this mark nodes with no known cluster; getGTClustering leaves
	 * them out.
	 */
	private static final int MISSING_VALUE = 0;

	public AbstractClusterQualityTests() {

	}

	/**
	 * Run the algorithm on all given graphs. gt contains the ground truth and missing values are marked by MISSING_VALUE
	 * 
	 * Subclasses should use {@link #getClusters(HashMap, int[])} to convert clusters from a Map of cluster ids to sets of nodes to a HashMap with cluster ids
	 * as keys and sets of nodes as values.
	 * 
	 */
	public abstract List runTest(Graph g, List graphFiles, b gt, h edgeWeights);

	/**
	 * Regroups the nodes of the given clusters to a HashMap where the clusterIDs from ids are keys and the sets of nodes being contained by a cluster are the
	 * values
	 * 
	 * @param clusters
	 *            map whose values are sets of node indices
	 * @param ids
	 *            array of clusterIDs indexed by node
	 */
	@SuppressWarnings("unlikely-arg-type")
	protected HashMap getClusters(HashMap clusters, int[] ids) {
		HashMap ret = new HashMap();

		for (Iterator it = clusters.values().iterator(); it.hasNext();) {
			HashSet cluster = (HashSet) it.next();
			for (Iterator jt = cluster.iterator(); jt.hasNext();) {
				// v indexes ids directly, so every node index must be below ids.length.
				int v = (Integer) jt.next();

				// initialize map
				if (!ret.containsKey(ids[v])) {
					// Nodes of one input cluster land in different output sets when their ids
					// differ.
					ret.put(ids[v], new HashSet());
				}
				// add node to cluster
				((HashSet) ret.get(ids[v])).add(v);
			}
		}

		return ret;
	}
	
	/**
	 * Groups nodes by their ground truth value, keyed by that value, skipping nodes marked
	 * MISSING_VALUE.
	 */
	public HashMap getGTClustering(Graph g, b gt){
		HashMap gtic = new HashMap();
		NodeCursor nc = g.nodes();
		while (nc.ok()) {
			if (gt.getInt(nc.node()) != MISSING_VALUE) {
				// initialize map
				if (!gtic.containsKey(gt.getInt(nc.node()))) {
					gtic.put(gt.getInt(nc.node()), new HashSet());
				}
				// add node to ground truth cluster
				((HashSet) gtic.get(gt.getInt(nc.node()))).add(nc.node().d());
			}
			nc.next();
		}
		return gtic;
	}
	
	/**
	 * Re-keys singlePassMap by each node's gtMap value; each index must be a valid position in
	 * getNodeArray(). Unlike getGTClustering, nodes marked MISSING_VALUE are kept, under key
	 * MISSING_VALUE.
	 */
	public HashMap getClustering(Graph g, HashMap singlePassMap, b gtMap){
		Node[] nodes = g.getNodeArray();
		HashMap clusterMapping = new HashMap();
		Iterator iterator = singlePassMap.values().iterator();
		while (iterator.hasNext()) {
			HashSet cluster = (HashSet) iterator.next();
			Iterator it = cluster.iterator();
			while (it.hasNext()) {
				Integer index = (Integer) it.next();
				Node v = nodes[index];

				// init map
				if (!clusterMapping.containsKey(gtMap.getInt(v))) {
					clusterMapping.put(gtMap.getInt(v), new HashSet());
				}

				// add node
				((HashSet) clusterMapping.get(gtMap.getInt(v))).add(index);
			}
		}
		return clusterMapping;
	}

}
