package de.caldenia.analysis.clustering;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.e;
import org.calderio.graphml.planarity.k;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.f;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * Builds a cluster hierarchy by hiding the edges with the highest rounded score until the visible
 * graph falls apart, then repeating inside each part. Each node ends up with the sorted list of
 * group numbers that enclose it.
 */
@Deprecated
public class GirvanNewmanClustering extends GroupClusteringAlgorithm {

	/**
	 * Scores are rounded to four decimals so that nearly equal values count as ties. For example,
	 * 2.99999 and 3.00001 both become 3.0 and are hidden together.
	 */
	private static final int ROUNDING_DIGITS = 10000;

	// network objects
	private HierarchyNetwork hierarchyNetwork;
	private bt graph;
	private O hider;
	private y graphNodes;

	private GirvanNewmanClusteringDatastructure root;
	private Integer hierarchyLevelCounter;
	private boolean isDirected;
	private boolean directedRequested;

	// expert settings
	// cutoff tree according to max. modularity criterion
	private boolean cutOffByHighestModularity;
	// key -> integer - hierarchy level
	// value -> list of GirvanNewmanClusteringDatastructure
	private TreeMap modularityMap;

	// auxiliary graph objects for directed graphs
	private h directedEdgeLeft;
	private h directedEdgeRight;
	private h directedEdgeResult;
	private O directEdgeHider;
	private HashSet directEdgeSet;

	// auxiliary edges for retransformation to original graph
	private f originalEdges;

	// modularity needs only one cluster level
	private Integer finalLevel;

	// integer array attribute creation
	private int nextGroup;

	/**
	 * This method reset all arrays so that this algorithm can be run again.
	 */
	private void init() {

		// -1 means no level limit, and it stays -1 unless the modularity cutoff picks a level.
		finalLevel = -1;

		modularityMap = new java.util.TreeMap();
		hierarchyNetwork = (HierarchyNetwork) network;

		graph = hierarchyNetwork.getGraph2D();
		nodeResult = graph.createNodeMap();

		hider = new O(graph);
		hider.unhideAll();

		edgeResult = graph.createEdgeMap();

		graphNodes = new y(graph.nodes());

		hierarchyLevelCounter = 0;

		root = new GirvanNewmanClusteringDatastructure(null, graphNodes, 1);

		originalEdges = graph.getEdgeList();

		directEdgeHider = new O(graph);
		directEdgeSet = new HashSet();

		// The directed mode is kept only if at least one edge is directed. Requesting it on an
		// all-undirected graph falls back to the undirected computation.
		isDirected = directedRequested;
		if (isDirected) {
			isDirected = false;
			for (d e : graph.getEdgeArray()) {
				if (network.isDirected(e)) {
					isDirected = true;
					break;
				}
			}
		}


	}

	/**
	 * Computes the heirarchy tree. This methos is called recurively. Subgraphs
	 * won't be addeed to the hashmap if it only contains one node.
	 *
	 * @param fullGraph
	 *            the graph to split
	 * @param parent
	 *            parent node in HashMap
	 * @param parentHeirarchyLevel
	 *            hierarchy level of the parent's cluster
	 */
	private void computeHierarchyRecursively(y fullGraph,
			GirvanNewmanClusteringDatastructure parent, int parentHeirarchyLevel) {
		// Works on whatever part of graph the hider leaves visible. addToHashMap narrows this to
		// one component before each recursive call.
		if (graph.N() <= 1) {
			return;
		}

		// This call hides edges and advances hierarchyLevelCounter, so it has to run before the
		// components are recorded.
		y[] clusters = splitGraphToConnectedComponentsAmongHighestBetweeness();

		addToHashMap(clusters, parent, parentHeirarchyLevel);
	}

	/**
	 * Computes the modularity for each hierarchy level and sets the final level
	 * to the level with the highest modularity.
	 */
	private void setFinalLevelUsingModularityMap() {
		HashMap modularityResults = new HashMap();
		HashSet clusters = null;

		// TreeMap keys come in ascending order, so levels are evaluated from the top of the tree
		// downward.
		for (Integer key : (Set<Integer>) modularityMap.keySet()) {
			clusters = new HashSet();

			for (GirvanNewmanClusteringDatastructure structure : (ArrayList<GirvanNewmanClusteringDatastructure>) modularityMap
					.get(key)) {
				clusters.add(structure.getNodes());
			}
			modularityResults.put(key, (Double) computeModularity(clusters));
		}

		// If no level was recorded, finalLevel stays at -1.
		if (modularityResults.size() == 0) {
			return;
		}

		// The search starts from the level 1 value. finalLevel moves only on a strictly higher
		// value, so on a tie the lower level is kept.
		double currentMax = (Double) modularityResults.get(1);
		finalLevel = 1;
		for (Integer key : (Set<Integer>) modularityMap.keySet()) {
			if ((Double) modularityResults.get(key) > currentMax) {
				currentMax = (Double) modularityResults.get(key);
				finalLevel = key;
			}
		}

	}

	/**
	 * Calculates the Modularity of the GirvanNewman Clustering.
	 *
	 * @param clusterlist
	 *            - set with array of NodeLists contains a cluster each.
	 * @return clustering modularity
	 */
	private Double computeModularity(HashSet clusterlist) {
		q tempNode = null, tempNode2 = null;
		double result = 0.0;
		// This is twice the edge count: 5 original edges give 10.
		double dgrade = (double) (2 * originalEdges.size());

		// Sums (eij - ki*kj/2m)/2m over every ordered pair within a cluster, including a node
		// paired with itself. For example, with ki=2, kj=3, 2m=10 and an edge present: (1 -
		// 0.6)/10 = 0.04.
		for (y cluster : (HashSet<y>) clusterlist) {

			for (Object object : cluster) {
				tempNode = (q) object;

				// Nodes the graph no longer contains add nothing to the sum.
				if (!graph.contains(tempNode)) {
					continue;
				}

				for (Object object2 : cluster) {
					tempNode2 = (q) object2;

					if (!graph.contains(tempNode2)) {
						continue;
					}

					int eij;
					if (graph.containsEdge(tempNode, tempNode2)) {
						eij = 1;
					} else {
						eij = 0;
					}

					int ki = tempNode.a();
					int kj = tempNode2.a();

					result = result + 1.0 / dgrade
							* (eij - ((ki * kj) / dgrade));

				}

			}
		}

		return result;
	}

	/**
	 * Splits the graph by hiding the edges with the highest edge betweeness
	 * until it falls apart into several connected components. The hidden
	 * edges are stored as result with the current hierarchy level.
	 *
	 * @return and array of NodeLists containing the connected components.
	 */
	private y[] splitGraphToConnectedComponentsAmongHighestBetweeness() {
		d tempEdge = null;
		boolean splitGraph = true;
		y[] connectedComponents = null;
		// save graph edges
		f edges = new f(graph.edges());

		Integer oldLevelCounter = hierarchyLevelCounter;
		// The level advances once per call, so every edge hidden during this split gets the same
		// level, however many rounds it takes.
		hierarchyLevelCounter = hierarchyLevelCounter + 1;

		while (splitGraph) {
			// Stops as soon as the returned array has anything other than exactly one entry. Each
			// further round hides more edges.
			connectedComponents = k.a(graph);

			if (connectedComponents.length != 1) {
				break;
			}

			// A fresh map each round, because the scores are recomputed on the graph with the
			// previous round's edges already hidden.
			h edgeBetweeness = graph.createEdgeMap();

			if (isDirected) {
				e.a(graph, edgeBetweeness, true, null);
			} else {
				e.a(graph, edgeBetweeness, false, null);
			}

			// Double.MIN_VALUE is the smallest positive double. An edge whose score rounds to 0
			// therefore never enters the set.
			double currentMax = Double.MIN_VALUE;
			// max. betweeness edges
			Set hashSet = new HashSet();

			// find edge with highest betweeness
			for (Object object : edges) {
				tempEdge = (d) object;
				double rounded = Math.floor(Math.round(edgeBetweeness
						.getDouble(tempEdge) * ROUNDING_DIGITS))
						/ ROUNDING_DIGITS;

				// Every edge tied at the current maximum is collected and hidden in the same
				// round.
				if (currentMax < rounded) {
					// remove contents and add higher that value
					hashSet.removeAll(hashSet);
					hashSet.add(tempEdge);
					currentMax = rounded;
				} else {
					if (currentMax == rounded) {
						hashSet.add(tempEdge);
					}
				}
			}

			for (d edge : (Set<d>) hashSet) {
				// In directed mode the level is written to the copies. convertToOriginalGraph
				// later folds it back onto the undirected edges.
				if (isDirected) {
					directedEdgeResult.setInt(edge, hierarchyLevelCounter);
				}
				if (!isDirected || originalEdges.contains(edge)) {
					edgeResult.setInt(edge, hierarchyLevelCounter);
				}
				// we have hidden some edges
				hider.hide(edge);
			}
			// remove it from the list
			edges.removeAll(hashSet);

		}

		return connectedComponents;
	}

	/**
	 * Adds node list to the data structure. No information is lost.
	 *
	 * @param connectedComponents
	 *            node list
	 * @param currentNode
	 *            parent node
	 * @param parentHeirarchyLevel
	 *            temporary heirarchy level
	 */
	private void addToHashMap(y[] connectedComponents,
			GirvanNewmanClusteringDatastructure currentNode,
			int parentHeirarchyLevel) {
		Vector tempNodes;
		Vector tempStructureNodes = new Vector();
		GirvanNewmanClusteringDatastructure temp;
		tempNodes = new Vector();
		// generate new connected components set (set includes cluster list)
		y contents;
		for (int i = 0; i < connectedComponents.length; i++) {
			// Each component starts from a fully visible graph, including the edges hidden by the
			// split. Nodes outside the component are then hidden, so the recursion sees only this
			// component.
			hider.unhideAll();
			contents = connectedComponents[i];
			tempNodes.add(contents);
			// The root's direct children get level 1, and each recursion step adds one.
			temp = new GirvanNewmanClusteringDatastructure(currentNode,
					contents, parentHeirarchyLevel);
			tempStructureNodes.add(temp);

			// update hider object to compute cluster levels in sub cluster
			for (Object object : graphNodes) {
				if (!contents.contains(object)) {
					hider.hide((q) object);
				}
			}

			computeHierarchyRecursively(contents, temp,
					parentHeirarchyLevel + 1);

		}
		// Children are attached only after all of them have been recursed. The map entry for a
		// level holds the parent structures, whose node sets are scored together.
		currentNode.setChildren(tempStructureNodes);
		if (!modularityMap.containsKey(parentHeirarchyLevel)) {
			modularityMap.put(parentHeirarchyLevel, new ArrayList());
		}
		((ArrayList) modularityMap.get(parentHeirarchyLevel)).add(currentNode);
	}

	/**
	 * Converts datastructure to a hiberarchy tree.
	 *
	 * @param parentGroupNode
	 *            current parent of the datastrucure
	 * @param data
	 *            datastrucure that holds the clustering information
	 */
	private void orderHierarchyRecursivly(q parentGroupNode,
			GirvanNewmanClusteringDatastructure data) {

		if (data == null) {
			return;
		}

		y nodes = (y) data.getNodes();
		Vector children = data.getChildren();

		// Only structures with more than one node are grouped.
		if (nodes != null && nodes.size() > 1) {
			hierarchyNetwork.groupSubgraph(nodes, parentGroupNode);
		}

		if (children == null || children.size() < 2) {
			return;
		}

		q tempParentGroupnode;
		// create group nodes for all children
		for (GirvanNewmanClusteringDatastructure temp : (Vector<GirvanNewmanClusteringDatastructure>) children) {
			if (temp == null || temp.getChildren() == null
					|| temp.getChildren().size() < 2) {
				continue;
			}

			// All children of one parent share a level, so stopping at the first one past
			// finalLevel stops them all.
			if (finalLevel != -1 && temp.getHeirarchyLevel() > finalLevel) {
				break;
			}

			tempParentGroupnode = hierarchyNetwork
					.createGroupNode(parentGroupNode);

			// go down the line too
			orderHierarchyRecursivly(tempParentGroupnode, temp);
		}

	}

	/**
	 * Generates a fully directed does graph out of the undirected one. Status
	 * of the original graph will be changed due to that fact. Undirected edges
	 * will be linked to two directed ones so that an algorithm will work on all
	 * (undirected) edges twice.
	 *
	 * Important: Network status will be changed.
	 */
	private void convertToFullyDirectedGraph() {
		d eToAdd = null;

		d edge = null;

		// These maps are created only here. convertToOriginalGraph does nothing while they are
		// still null.
		directedEdgeLeft = graph.createEdgeMap();
		directedEdgeRight = graph.createEdgeMap();
		directedEdgeResult = graph.createEdgeMap();

		for (Object object : graph.getEdgeArray()) {
			edge = (d) object;
			// Directed edges are used as they are; only undirected ones get the two opposite
			// copies.
			if (network.isDirected(edge)) {
				continue;
			}

			directEdgeSet.add(edge);

			// add two directed for undirected so that
			// ic can be calculated for each undirected
			// edge as if there are two directed edges
			// between the two nodes

			eToAdd = edge.a(graph, edge.c(), edge.d());
			directedEdgeLeft.set(edge, eToAdd);
			eToAdd = edge.a(graph, edge.d(), edge.c());
			directedEdgeRight.set(edge, eToAdd);

			// The original undirected edge is hidden so that only its copies take part in the
			// split.
			directEdgeHider.hide(edge);
		}

	}

	/**
	 * This method converts the directed graph back into an undirected one.
	 *
	 * Important: Network status will be changed.
	 *
	 * @param edgesToKeep
	 *            edges than should be kept.
	 */
	private void convertToOriginalGraph(f edgesToKeep) {
		if (directedEdgeLeft == null || directedEdgeRight == null
				|| directedEdgeResult == null || directEdgeSet == null) {
			return;
		}

		d tempEdge = null;
		HashSet hashSet = new HashSet();
		// Both hiders are cleared first so that originals and copies are visible for the checks
		// below.
		hider.unhideAll();
		directEdgeHider.unhideEdges();
		for (Object edge : directEdgeSet) {
			tempEdge = (d) edge;
			if (tempEdge == null || directedEdgeLeft.get(tempEdge) == null
					|| directedEdgeRight.get(tempEdge) == null) {
				continue;
			}

			// The undirected edge takes the higher level of its two copies: levels 2 and 3 give 3.
			// On equality, either value is the same.
			if (directedEdgeResult
					.getInt(directedEdgeLeft.get(tempEdge)) <= directedEdgeResult
					.getInt(directedEdgeRight.get(tempEdge))) {
				edgeResult.setInt(tempEdge,
						directedEdgeResult.getInt(directedEdgeRight
								.get(tempEdge)));
			} else {
				edgeResult.setInt(tempEdge,
						directedEdgeResult.getInt(directedEdgeLeft
								.get(tempEdge)));
			}

			if (graph.contains((d) directedEdgeLeft.get(tempEdge))
					&& !directEdgeSet.contains(directedEdgeLeft.get(tempEdge))) {
				if (!hashSet.contains(directedEdgeLeft.get(tempEdge))) {
					hashSet.add((d) directedEdgeLeft.get(tempEdge));
				}
			}

			if (graph.contains((d) directedEdgeRight.get(tempEdge))
					&& !directEdgeSet
							.contains(directedEdgeRight.get(tempEdge))) {
				if (!hashSet.contains(directedEdgeRight.get(tempEdge))) {
					hashSet.add((d) directedEdgeRight.get(tempEdge));
				}
			}

			d temp;
			// hashSet grows across the outer loop, so copies collected for earlier edges are
			// checked again here.
			for (d edge2 : (HashSet<d>) hashSet) {
				temp = edge2;
				if (graph.contains(temp) && !edgesToKeep.contains(temp)
						&& !directEdgeSet.contains(temp)) {
					// A copy stays visible only if edgesToKeep contains it.
					directEdgeHider.hide(temp);
				}
			}
		}

	}

	/**
	 * Gets whether to compute the hierarchy using directed edges.
	 *
	 * @return true if compute hierarchy using directed edges
	 */
	public boolean getIsDirected() {
		return directedRequested;
	}

	/**
	 * Sets whether to compute the hierarchy using directed edges.
	 *
	 * @param isDirected
	 *            - true if use directed edges to compute hierarchy
	 */
	public void setIsDirected(final boolean isDirected) {
		this.isDirected = isDirected;
		this.directedRequested = isDirected;
	}

	/**
	 * The result is a list of nested group numbers per node, not a single partition.
	 */
	@Override
	public boolean isPartitionGroup() {
		return false;
	}

	/**
	 * Sets whether to cut off by highest modularity
	 */
	public void setCutOffByHighestModularity(boolean cutOffByHighestModularity) {
		this.cutOffByHighestModularity = cutOffByHighestModularity;
	}

	/**
	 * Returns whether to cut off by highest modularity
	 */
	public boolean isCutOffByHighestModularity() {
		return cutOffByHighestModularity;
	}

	private void createAttribute(GirvanNewmanClusteringDatastructure data) {

		// Group numbering restarts at 1 on every run. The root itself gets no number; only the
		// subtrees below it do.
		nextGroup = 1;
		Stack stack = (Stack) new Stack();

		Vector children = data.getChildren();
		for (GirvanNewmanClusteringDatastructure temp : (Vector<GirvanNewmanClusteringDatastructure>) children) {
			recursiveAttributeCreation(temp, stack);
		}
	}

	private void recursiveAttributeCreation(
			GirvanNewmanClusteringDatastructure data, Stack stack) {
		int size = 0;
		int nodeSize = 0;
		if (data.getChildren() != null) {
			size = data.getChildren().size();
		}

		if (data.getNodes() != null) {
			nodeSize = data.getNodes().size();
		}
		size += nodeSize;

		// A structure gets its own group number only if its children and nodes together count more
		// than one.
		if (size > 1) {
			stack.addElement(nextGroup++);
		}

		// The list is built once and shared by all of this structure's nodes. Deeper structures
		// overwrite it later, so each node keeps the list from the deepest structure containing
		// it, e.g. [1, 2].
		List list = stackToOrderedList(stack);

		x nc;
		q n;
		if (data.getNodes() != null) {
			nc = data.getNodes().a();
			while (nc.ok()) {
				n = nc.node();
				nodeResult.set(n, list);
				nc.next();
			}

		}

		if (data.getChildren() != null) {
			Vector v = data.getChildren();
			for (GirvanNewmanClusteringDatastructure temp : (Vector<GirvanNewmanClusteringDatastructure>) v) {
				if (finalLevel != -1 && temp.getHeirarchyLevel() >= finalLevel) {
					continue;
				}
				recursiveAttributeCreation(temp, stack);
			}
		}

		// Popping mirrors the push above, so sibling subtrees do not inherit this group number.
		if (size > 1) {
			stack.pop();
		}
	}

	private List stackToOrderedList(Stack stack) {
		List list = new LinkedList();
		for (int i = 0; i < stack.size(); i++) {
			list.add((Integer) stack.elementAt(i));
		}
		// Numbers are pushed in increasing order, so the sorted list is ascending from outermost
		// to innermost group.
		Collections.sort(list);
		return list;
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.IntegerList;
	}

	@Override
	public A_2 doCluster(Network network) {
		// init runs before the size check so that even a graph with 0 or 1 nodes returns a new,
		// empty map.
		init();

		if (network.nodeCount() <= 1) {
			return nodeResult;
		}

		if (isDirected) {
			// convert to full directed graph
			convertToFullyDirectedGraph();

			// call algorithm
			computeHierarchyRecursively(null, root, 1);

			// convert back
			convertToOriginalGraph(originalEdges);
		} else {
			computeHierarchyRecursively(null, root, 1);
		}

		// reset graph status
		hider.unhideAll();
		// The modularity step and attribute creation come after this reset.
		hider.unhideEdges();

		if (cutOffByHighestModularity) {
			// create metrics and set final level
			setFinalLevelUsingModularityMap();
		}

		// create attribute and fill results to result nodemap
		createAttribute(root);

		return nodeResult;
	}
}
