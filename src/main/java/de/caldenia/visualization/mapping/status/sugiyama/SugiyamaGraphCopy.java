/*
 * Builds a layered copy of a graph in which each edge spanning several layers is split into a
 * chain of dummy nodes, one per intermediate layer. Copies and dummies are appended to per-layer
 * lists that a sequencer can reorder. Maps tie each original edge to its segments and dummies, and
 * each dummy back to its edge and layer. Every node's layer index must lie between 0 and maxLevel
 * - 1.
 */
package de.caldenia.visualization.mapping.status.sugiyama;

import de.caldenia.util.GraphCopy;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.Edge;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.view.Graph2D;

public class SugiyamaGraphCopy extends GraphCopy {
	private final ArrayNodeMap originalGraphClustering, copyGraphClustering;

	private final HashMap dummyNodes, dummyToEdge, mapOriginalToAssociatedEdges;

	private final HashMap mapOriginalToDummyNodes;

	private final NodeList[] layers;

	/**
	 * @param originalGraph
	 *            the graph to copy
	 * @param graphClustering
	 *            layer index of each node of the original graph
	 * @param maxLevel
	 *            number of layers
	 */
	public SugiyamaGraphCopy(Graph2D originalGraph,
			ArrayNodeMap graphClustering, int maxLevel) {
		super((org.calderio.graphml.P.bt) originalGraph);
		originalGraphClustering = graphClustering;
		copyGraphClustering = this.copyGraph.createNodeMap();
		dummyToEdge = new HashMap();
		mapOriginalToAssociatedEdges = new HashMap();
		mapOriginalToDummyNodes = new HashMap();
		dummyNodes = new HashMap();
		layers = new NodeList[maxLevel];
		for (int i = 0; i < layers.length; i++)
			layers[i] = new NodeList();
		// init() comes after every map and list exists, because the overridden createCopyNode and
		// createCopyEdge write into them.
		init();
	}

	protected void createCopyNode(Node2 n) {
		super.createCopyNode(n);
		// Copies enter their layer list in creation order. An index outside 0..maxLevel-1 throws
		// ArrayIndexOutOfBoundsException.
		layers[originalGraphClustering.getInt(n)].addLast(getCopy(n));
		copyGraphClustering.setInt(getCopy(n), 
				originalGraphClustering.getInt(n));
	}

	protected void createCopyEdge(Edge e) {
		// Segments always run from the lower-layer end to the higher one, whatever the original
		// edge's direction.
		Node2 lowNode = getLowerNode(e);
		int sourceClustering = originalGraphClustering.getInt(lowNode);
		int targetClustering = originalGraphClustering.getInt(e.opposite(lowNode));
		Node2 copyLowNode = (Node2) getCopy(lowNode);

		// create dummy nodes, split the edge into its segments
		for (int i = sourceClustering + 1; i < targetClustering; i++) {
			Node2 dummy = copyGraph.createNode();
			dummyNodes.put(dummy, Integer.valueOf(i));
			layers[i].addLast(dummy);
			copyGraphClustering.setInt(dummy, i);
			createAssociatedEdge(e, copyLowNode, dummy);
			copyLowNode = dummy;
			dummyToEdge.put(dummy, e);
			addAssociatedDummyNode(e, dummy);
		}
		// put the last edge segment
		createAssociatedEdge(e, copyLowNode, (Node2) getCopy(e.opposite(lowNode)));

	}

	private Edge createAssociatedEdge(Edge e, Node2 source, Node2 target) {
		if (!mapOriginalToAssociatedEdges.containsKey(e))
			mapOriginalToAssociatedEdges.put(e, new LinkedList());

		Edge newEdge = copyGraph.createEdge(source, target);
		((List) mapOriginalToAssociatedEdges.get(e)).add(newEdge);
		return newEdge;
	}

	private void addAssociatedDummyNode(Edge e, Node2 n) {
		if (!mapOriginalToDummyNodes.containsKey(e))
			mapOriginalToDummyNodes.put(e, new LinkedList());
		((List) mapOriginalToDummyNodes.get(e)).add(n);
	}

	private Node2 getLowerNode(Edge e) {
		// When both ends are on the same layer, the source counts as the lower node.
		if (originalGraphClustering.getInt(e.source()) <= originalGraphClustering
				.getInt(e.target()))
			return e.source();
		return e.target();
	}

	public boolean isDummy(Node2 n) {
		return dummyNodes.keySet().contains(n);
	}

	/**
	 * Returns null for any node that is not a dummy.
	 */
	public Edge getOriginalEdge(Node2 n) {
		return (Edge) dummyToEdge.get(n);
	}

	public List getAssociatedEdges(Edge e) {
		return (List) mapOriginalToAssociatedEdges.get(e);
	}	

	public NodeList[] getLayers() {
		return layers;
	}

	public ArrayNodeMap getClustering() {
		// This is the map passed in for the original graph; only getCopyGraphClustering also holds
		// the dummies' layers.
		return originalGraphClustering;
	}
	
	public ArrayNodeMap getCopyGraphClustering() {
		return copyGraphClustering;
	}

	/**
	 * Returns null for an edge that produced no dummy, because its list is created only when the
	 * first dummy is added.
	 */
	public List getAssociatedDummyNodes(Edge e) {
		return (List) mapOriginalToDummyNodes.get(e);
	}	
}
