package de.caldenia.analysis.networkcentrality;

import de.caldenia.analysis.DepthFirstSearch;
import de.caldenia.analysis.connectedness.GroupConnectednessAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Network;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.k;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * A set of four measures for assessing the connectedness of a graph along four dimensions:
 * Connectivity, Hierarchy, Graph Efficiency, Least-upper-boundedness.
 */
// diese Implementierung ist ziemlich schlecht,
// da n*m zum erstellen einer Kante durchsucht werden muss, wo n die Anzahl der
// Elemente in der aktuellen Komponente ist und m die Anzahl der Komponenten
public class Krackhardt extends GroupConnectednessAlgorithm {

	public Krackhardt() {	}

	@Override
	protected void doMainAnalysis() {
		// Two searches over the same network: the first records finish order, and the second
		// starts from nodes in that order with a different direction argument (1 against 2). Each
		// search tree closed by the second pass gets its own component index.
		StronglyConnectedComponentsDFS1 dfs1 = new StronglyConnectedComponentsDFS1(
				this, network);
		dfs1.search();
		StronglyConnectedComponentsDFS2 dfs2 = new StronglyConnectedComponentsDFS2(
				this, network, 1, dfs1.getFinishOrder());
		dfs2.search();

		A_2 components = dfs2.getComponents();

		// Zusammenfassen der Einfachheit halber, auch wenn nicht alles
		// benötigt wird

		// after dfs2 the strongly connected components are stored in the components map
		// (the map of the cluster indices)

		this.nodeResult = null;

		// Only network-level attributes are written, and nodeResult is cleared above so that no
		// per-node result is left.
		double[] dimensions = getDimensions(network.getGraph2D(),components);

		String[] names = { "Krackhardt: Connectivity", //
				"Krackhardt: Hierarchy", //
				"Krackhardt: Graph Efficiency", //
				"Krackhardt: Least-upper-boundedness" };

		// The names must stay in the same order as the dim indices set in getDimensions: 0
		// connectivity, 1 hierarchy, 2 efficiency, 3 least-upper-boundedness.
		for (int k = 0; k < 4; k++) {
			NetworkAttribute a = (NetworkAttribute) network
					.getNetworkAttributeManager().createAttribute(names[k],
							AttributeType.Decimal);
			a.setWriteable(true);
			a.set(dimensions[k]);
		}
	}

	/**
	 * returns a set of four values for the four dimensions of connectedness by
	 * passing the connected components to the corresponding methods
	 * 
	 * @return double[4] with Krackhardt dimensions of connectedness
	 */
	private double[] getDimensions(bt g, A_2 components) {

		/**
		 * get the connected components for computations
		 */
		y[] connectedCompArray = k.a(g);

		int nodeCount = g.N();

		double dim[] = new double[4];

		dim[0] = dimension1(connectedCompArray, nodeCount);
		dim[1] = dimension2(g,components,connectedCompArray);
		dim[2] = dimension3(connectedCompArray);
		dim[3] = dimension4(g, components);

		return dim;
	}

	/**
	 * returns the dimension of connectivity (dimension 1)
	 * 
	 * 
	 * @param connectedCompArray
	 * @param nodeCount
	 * @return double
	 */
	private double dimension1(y[] connectedCompArray, int nodeCount) {
		// With fewer than two nodes there is no pair to divide by, so such graphs count as fully
		// connected.
		if (nodeCount < 2) {
			return 1.0;
		}
		// The number of pairs among n nodes is n(n-1)/2, e.g. 5 nodes give 10. It is computed in
		// double, so large n does not overflow.
		double absMaxRelatedNodes = nodeCount * (nodeCount - 1.0) / 2;

		// relaedNodes is the number of related pairs at the moment
		// each element can be the start of a chain so that no element re-occurs
		// in a chain
		// (AB), (AC), ... (AD), (BC), (BD), ... (BE), ...
		double relatedNodes = 0;

		for (y element : connectedCompArray) {
			int s = element.size();
			// Every pair inside one component is related. For example, components of sizes 3 and 2
			// give 3 + 1 = 4 pairs, and with 5 nodes the result is 4/10 = 0.4.
			relatedNodes += s * (s - 1.0) / 2;
		}

		// percentage of related pairs
		return relatedNodes / absMaxRelatedNodes;
	}

	/**
	 * returns the dimension of hierarchy (dimension 2)
	 * 
	 * @param connectedCompArray
	 * @return double
	 */
	private double dimension2(bt g, A_2 components, y[] connectedCompArray) {

		double relatedReachablePairs = 0; // total number of node-pairs that can be related
										// (edge or directed path between them
										// exists)
		double reciprocallyReachablePairs = 0; // number of node-pairs with two directed paths between

		q[] nodes = g.getNodeArray();
		boolean[][] reaches = new boolean[nodes.length][];
		for (q v : nodes) {
			reaches[v.d()] = reachedFrom(v, nodes.length);
		}
		for (int i = 0; i < nodes.length; i++) {
			for (int j = i + 1; j < nodes.length; j++) {
				if (reaches[i][j] || reaches[j][i]) {
					relatedReachablePairs++;
				}
			}
		}

		// If no node reaches another there is no related pair; this counts as fully
		// hierarchic and avoids dividing by zero.
		if (relatedReachablePairs == 0) {
			return 1.0;
		}

		y[] scc = stronglyConnectedCompArray(g,components);
		
		for (y element : scc) {
			if (element.size() > 1) { // take into account only non-trivial
										// (=non-isolated) SCC
				reciprocallyReachablePairs += element.size()
						* (element.size() - 1) / 2;
			}
		}

		// This is the share of related pairs that are not mutually reachable. For example, 4
		// related pairs with one SCC of size 2 give 1 - 1/4 = 0.75.
		return 1d - ((reciprocallyReachablePairs) / (relatedReachablePairs));
	}

	/** the nodes (by index) reached from v along the links. */
	private boolean[] reachedFrom(q v, int n) {
		boolean[] reached = new boolean[n];
		Stack<q> todo = new Stack<q>();
		todo.push(v);
		reached[v.d()] = true;
		while (!todo.isEmpty()) {
			q u = todo.pop();
			for (e ec = network.outEdges(u); ec.ok(); ec.next()) {
				q w = ec.edge().a(u);
				if (!reached[w.d()]) {
					reached[w.d()] = true;
					todo.push(w);
				}
			}
		}
		return reached;
	}

	/**
	 * returns the dimension of graph efficiency (dimension 3)
	 * 
	 * @param connectedCompArray
	 * @return double
	 */
	private double dimension3(y[] connectedCompArray) {
		double dif = 0;
		double dif_max = 0;
		for (y element : connectedCompArray) {
			int n = element.size();
			// number of edges of element
			// u must be undirected and multi_edges are not allowed
			
			double m = 0;
			double c = 0;
			double s = 0;
			x nc = element.a();
			while (nc.ok()) {
				m += ((q) nc.current()).m().size();
				nc.next();
			}
			// The halving relies on the undirected, multi-edge-free input noted above, so that
			// each edge is counted once.
			m = m / 2;
			
			// c is the number of edges beyond n-1. After the loop, s is n(n-1)/2 - (n-1), the most
			// such edges possible. For example, n=4 and m=5 give c=2 and s=3.
			c = m - n + 1;
			
			for (int k = 1; k < n; k++) {
				s += k;
			}
			s = s - n + 1;
			
			dif += c;
			dif_max += s;
		}

		// Without any possible superfluous edge the graph counts as fully efficient.
		if (dif_max == 0) {
			return 1.0;
		}
		return 1 - dif / dif_max;
	}

	/**
	 * returns the dimension of least upper-boundedness (dimension 4)<br>
	 * according to definition: ignoring intra-SCC arcs in terms of clusters of
	 * SCCs
	 * 
	 * <p>A cluster is a set of strongly connected components (SCC) and their
	 * connecting edges (after the resolution of the SCCs, clusters are
	 * resoluted into single arcs).<br>
	 * Hereby we measure the lub quality for every cluster. The quality can be
	 * obtained by a fraction of superfluous edges and a maximum edges for a lub
	 * construct.<br>
	 * 
	 * @return double
	 */
	private double dimension4(bt g, A_2 components) {

		double lub = 0;

		// One g2 node is created per SCC. The loops below treat scc[k] as the node for
		// sccArray[k].
		y[] sccArray = stronglyConnectedCompArray(g, components);
		bt g2 = new bt();
		g2.firePreEvent();
		for (int k = 0; k < sccArray.length; k++) {
			g2.createNode();
		}
		q[] scc = g2.getNodeArray();

		// ggf replace autocreation of g2 through hierarchical components

		for (int j1 = 0; j1 < sccArray.length; j1++) {
			// Each ordered pair of distinct SCCs is scanned node against node, so the cost is the
			// product of their sizes summed over all pairs. Whichever of j1 and j2 comes first
			// adds the single g2 edge for the pair.
			for (int j2 = 0; j2 < sccArray.length; j2++) {
				if (j1 == j2)
					continue;
				x nc1 = sccArray[j1].a();
				// looking for node1 of one component
				while (nc1.ok()) {
					x nc2 = sccArray[j2].a();
					// if node 2 is found, place the intercomponent into g2
					while (nc2.ok()) {
						if (nc1.node().c(nc2.node()) == null) {
							nc2.next(); // look for next node2 in current
										// component
						} else {
							if (scc[j1].c(scc[j2]) == null) {
								if (nc1.node().b(nc2.node()) == null) {
									// place directed edge
									g2.createEdge(scc[j1], scc[j2]);
								} else {
									g2.createEdge(scc[j2], scc[j1]);
								}
							}
							// Only the inner scan ends here. nc1 still advances, and the scan over
							// sccArray[j2] restarts for the next node1.
							break; // continue looking for another node2 in the
									// next component
						}
					}
					nc1.next(); // look for next node1 in current component
				}
			}
		}

		int sumNodes = 0;
		double max = 0;
		double arbitrate = 0;
		double acyclic = 0;
		double superfluous = 0;
		double maxTotal = 0;
		// clusters: connected components of the graph g2 whose nodes are the SCCs of g
		y[] compuodes = k.a(g2);
		// Each cluster adds superfluous to lub and max to maxTotal, and the method returns 1 minus
		// lub/maxTotal.
		for (int compuode_i = 0; compuode_i < compuodes.length; compuode_i++) {
			q[] set_compuodes = compuodes[compuode_i].e();
			HashMap compuode_relation_node2map = new HashMap();
			LinkedList<q> topmost = new LinkedList<>();
			for (q element : set_compuodes) {
				if (element.g() == null) {
					topmost.add(element);
				}
			}
			// topmost = y1 y2 y3 ...

			y[] forward_reach = new y[topmost
					.size()];
			Stack node_stack = new Stack();
			Stack edge_stack = new Stack();
			int topmost_position = 0;
			for (q element : topmost) { // y1...yn
				// A fresh marked array is used per start node, so a node reachable from several
				// starts appears in each of their forward_reach lists.
				boolean[] marked = new boolean[scc.length];
				forward_reach[topmost_position] = new y();
				node_stack.push(element);
				edge_stack.push((((q) node_stack.peek()).l()));
				// Iterative depth-first walk. The two stacks always have equal height, and each
				// edge cursor belongs to the node at the same depth. The cursor advances after its
				// child is pushed, so popping back resumes at the next edge.
				while (!edge_stack.empty()) {
					if (!marked[((q) node_stack.peek()).d()]) {
						marked[((q) node_stack.peek()).d()] = true;
						forward_reach[topmost_position].add((q) node_stack
								.peek());
					}
					if (((e) edge_stack.peek()).ok()) {
						e edgeCursor = (e) edge_stack.peek();
						node_stack.push(((e) edge_stack.peek()).edge().d());
						edge_stack.push(((q) node_stack.peek()).l());
						edgeCursor.next();
					} else {
						node_stack.pop();
						edge_stack.pop();
						// falls alle kanten bereits besucht wurden, gilt:
						// ..!ok gilt...
					}
				}
				topmost_position++;
			}
			// There is one row per cluster node, numbered in set_compuodes order through
			// compuode_relation_node2map. The columns before the last mark co-reachability, and
			// the last column holds the member count of that node's SCC.
			int[][] zero = new int[compuodes[compuode_i].size()][compuodes[compuode_i]
					.size() + 1];
			int geschwoll = 0;
			int README = 0;

			for (q element : set_compuodes) {
				geschwoll += sccArray[element.d()].size();
				compuode_relation_node2map.put(element, README);
				zero[README++][compuodes[compuode_i].size()] = sccArray[element.d()].size();
			}
			// Both branches set the same mark. Every two nodes reached from one start are marked
			// in both orders, and each node is marked with itself.
			for (int i = 0; i < forward_reach.length; i++) {
				x nc_yn = forward_reach[i].a();
				while (nc_yn.ok()) {
					x nc_y = forward_reach[i].a();

					while (nc_y.ok()) {
						if (nc_yn.node() == nc_y.node()) {
							zero[(Integer) compuode_relation_node2map.get(nc_yn
									.node())][((Integer) compuode_relation_node2map
									.get(nc_y.node()))] = 1;
						} else {
							zero[(Integer) compuode_relation_node2map.get(nc_yn
									.node())][((Integer) compuode_relation_node2map
									.get(nc_y.node()))] = 1;
						}
						nc_y.next();
					}
					nc_yn.next();
				}
			} // ergebnisse bisher: forwardreachable listen (und membercount)

			double sumNodesSquare = 0;
			// Only the diagonal and lower triangle are read, so each unordered pair counts once. A
			// diagonal entry adds k(k-1)/2 for an SCC of size k. Two co-reachable SCCs of sizes 3
			// and 2 add 6.
			for (int i = 0; i < compuodes[compuode_i].size(); i++) {
				for (int j = 0; j < i + 1; j++) {
					if (zero[i][j] == 1) {
						if (i == j) {
							if (zero[i][compuodes[compuode_i].size()] != 1) {
								sumNodesSquare += zero[i][compuodes[compuode_i]
												.size()]
										* (zero[i][compuodes[compuode_i]
												.size()] - 1) / 2;
							}
						} else {
							sumNodesSquare += zero[i][compuodes[compuode_i]
											.size()]
									* zero[j][compuodes[compuode_i]
													.size()];
						}
					}
				}
			}
						
			sumNodes = geschwoll;
			// Worked example: a 5-node cluster has arbitrate 10. If acyclic is 8, then superfluous
			// is 2, max is 4*3/2 = 6, lub grows by 2 and maxTotal by 6.
			arbitrate = sumNodes * (sumNodes - 1) / 2;
			acyclic = sumNodesSquare;	
			superfluous = arbitrate - acyclic;
			
			max = (sumNodes - 1) * (sumNodes - 2) / 2;
			maxTotal += max;
		    lub += superfluous;
		}
		
		if (maxTotal == 0) {
			return 1.0;
		}
		return(1-lub/maxTotal);
	}

	/**
	 * Builds one list of nodes per component index. The array length is the largest index plus
	 * one, so an index with no nodes gives an empty list. Indices must be non-negative.
	 */
	private y[] stronglyConnectedCompArray(bt g, A_2 components) {
		// y[sccArrayPosition][nodePosition]

		int kMAX = 0;
		for (q k : g.getNodeArray()) {
			if (kMAX < components.getInt(k)) {
				kMAX = components.getInt(k);
			}
		}
		y[] sccArray = new y[kMAX + 1];

		for (int k = 0; k < sccArray.length; k++) {
			sccArray[k] = new y();
		}

		for (q j : g.getNodeArray()) {
			sccArray[(Integer) components.getInt(j)].add(j);
		}

		return sccArray;
	}

	/*
	 * ############################## DFS1 ########################################
	 */
	static class StronglyConnectedComponentsDFS1 extends DepthFirstSearch {

		private LinkedList finishOrder;

		final Krackhardt outer;

		public StronglyConnectedComponentsDFS1(Krackhardt outer, Network network) {
			super(network, 2);
			this.outer = outer;
		}

		@Override
		protected void init() {
			super.init();
			finishOrder = new LinkedList();
		}

		@Override
		protected void onNodeExit(q n) {
			// node exit order needed for
			// next dfs
			finishOrder.addFirst(n);
		}

		// fuer folgende dfs wird stackmaessig gelesen (index 0= top)
		public List getFinishOrder() {
			return finishOrder;
		}
	}

	/*
	 * ############################## DFS2 ########################################
	 */
	static class StronglyConnectedComponentsDFS2 extends DepthFirstSearch {

		private A_2 components;

		private int componentIndex;

		private final List finishOrder;

		final Krackhardt outer;

		public StronglyConnectedComponentsDFS2(Krackhardt outer, Network network, int direction,
				List finishOrder) {
			super(network, direction);
			this.outer = outer;
			this.finishOrder = finishOrder;
		}

		@Override
		protected void init() {
			super.init();
			componentIndex = 0;
			components = network.getGraph2D().createNodeMap();
			// The start nodes are taken in the first search's finish order, with the last finished
			// node first.
			startNodeList = finishOrder;
		}

		@Override
		protected void onNodeExit(q n) {
			// Every node exited within one search tree gets the same index.
			components.setInt(n, componentIndex);
		}

		@Override
		protected void onEndSearchTree() {
			// The index is raised once per finished tree, so indices start at 0 and number the trees.
			componentIndex++;
		}

		public A_2 getComponents() {
			return components;
		}
	}
}
