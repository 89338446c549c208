package de.caldenia.visualization.mapping.status.sugiyama;

import java.util.Comparator;

import org.apache.log4j.Logger;
import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.multistage.LayoutGraph;
import org.calderio.graphml.util.NodeMapComparators;

/**
 * The nodes of the graph are ordered into <code>layers.length</code> layers. The ordering of the nodes on
 * each of these layers is determined by the " Cross-Reduction Heuristic: One Layer with Adjacent Free Layer" approach
 * as introduced by Sugiyama.
 */
public class SugiyamaSequencer {

	enum PassDirection {
		DOWNWARD, UPWARD
	}

	private static final Logger logger = Logger.getLogger(SugiyamaSequencer.class);	

	/**
	 * The graph that will be ordered.
	 */
	protected LayoutGraph graph;

	/**
	 * The ordered layers.
	 */
	protected NodeList[] layers;
	
	protected int maxNumOfIterations;

	/** node mapping to integers representing an linear ordering of the layers. */
	protected ArrayNodeMap clustering;

	/**
	 * assigns the barycenter to each node. After a layer has been sorted its
	 * values are reset to the new positions.
	 */
	protected ArrayNodeMap barycenters;

	/**
	 * comparator that is used to sort a list of nodes according to a barycenter
	 * map.
	 */
	protected Comparator comparator;

	/**
	 * Shares the copy's layer lists. calculateSequences sorts them in place, so copy.getLayers()
	 * sees the result too.
	 */
	public SugiyamaSequencer(SugiyamaGraphCopy copy, int maxNumOfIterations) {
		graph = copy.getGraphCopy();
		layers = copy.getLayers();
		clustering = copy.getCopyGraphClustering();
		this.maxNumOfIterations = maxNumOfIterations;
	}

	/**
	 * produces sequences of nodes for all layers by minimizing the crossings.
	 * 
	 * @return the sequences of nodes as {@link NodeList}s.
	 */
	public NodeList[] calculateSequences() {
		// Each iteration is one downward sweep followed by one upward sweep. With
		// maxNumOfIterations at 0, the initial order is kept.
		init();
		for (int i = 0; i < maxNumOfIterations; ++i) {
			doCrossingReductionPass(PassDirection.DOWNWARD);
			doCrossingReductionPass(PassDirection.UPWARD);
		}
		dispose();
		return layers;
	}

	/**
	 * Every node's starting barycenter is its 0-based position within its layer.
	 */
	private void init() {
		// assign barycenter as defined in initial ordering
		barycenters = graph.createNodeMap();

		for (int i = 0; i < layers.length; i++) {
			NodeList curList = layers[i];
			double curBarycenter = 0.0;
			NodeCursor nc = curList.cursor();
			while (nc.ok()) {
				barycenters.setDouble(nc.node(), curBarycenter);
				curBarycenter++;
				nc.next();
			}
		}
		
 		// The comparator reads the barycenter map at sort time, so values written just before a
 		// sort take effect.
 		comparator = NodeMapComparators.create(barycenters);
 	}

	private void dispose() {
		graph.disposeNodeMap(barycenters);
	}

	/**
	 * The actual core of the algorithm.
	 * 
	 * @param direction
	 */
	private void doCrossingReductionPass(PassDirection direction) {
		// Sweep layers
		for (int i = 1; i < layers.length; i++) {
			// Downward : 1..layers.length-1, upward : layers-2..0
			int layerIndex = (direction == PassDirection.DOWNWARD) ? i
					: layers.length - 1 - i;
			// The first layer in sweep order is never sorted and serves as the fixed reference:
			// layer 0 on the way down, the last layer on the way up.
			NodeList curList = layers[layerIndex];								
			logger.debug("Calculating barycenters for layer " + layerIndex + ", nodes " + layers[layerIndex].toString());
			// 	Sweep current layer
			NodeCursor nc = curList.cursor();
			// All barycenters of the layer are computed before sorting. They only read values from
			// the adjacent layer, which is already fixed.
			while (nc.ok()) {
				barycenters.setDouble(nc.node(), calculateBarycenter(nc
						.node(), direction));
				nc.next();
			}
			// Sort layer according to barycenters
			curList.sort(comparator);
			logger.debug("New ordering for layer " + layerIndex + " is " + layers[layerIndex].toString());
			// Reassign barycenters according to the new positions
			// TODO check if clustering has to be adapted in the two layers
			double curBarycenter = 0.0;
			NodeCursor nc2 = curList.cursor();
			while (nc2.ok()) {
				barycenters.setDouble(nc2.node(), curBarycenter);
				curBarycenter++;
				nc2.next();
			}
		}		
	}

	/**
	 * Calculates the barycenter of a node. Based on heuristic introduced in
	 * Sugiyama.
	 * 
	 * @return the calculated barycenter of <code>node</code>.
	 */
	private double calculateBarycenter(Node2 node, PassDirection direction) {
		// Averages the positions of neighbours on the previous layer (downward) or the next layer
		// (upward). For example, neighbours at positions 0 and 3 give 1.5. With no such neighbour
		// the result is 0.0/0, which is NaN.
		int adjacentClustering = 0;

		if (direction == PassDirection.DOWNWARD) {
			adjacentClustering = clustering.getInt(node) - 1;
		} else { // upward
			adjacentClustering = clustering.getInt(node) + 1;
		}

		double barycenter = 0.0;
		int adjNodesOfNextLayer = 0;
		NodeCursor nc = node.neighbors();
		while (nc.ok()) {
			Node2 curNode = nc.node();
			if (clustering.getInt(curNode) == adjacentClustering) {
				barycenter += barycenters.getDouble(curNode);
				adjNodesOfNextLayer++;
			}
			nc.next();
		}

		return barycenter / adjNodesOfNextLayer;
	}
	
}
