package de.caldenia.analysis.centrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.util.ScopedGraphHider;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.k;
import org.calderio.graphml.planarity.o;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * Pairwise node connectivity is the minimum number of nodes that need to be
 * removed from a graph in order to disconnect two nodes.
 * <p>
 * In a graph there exist <b>k</b> node-independent paths between nodes <i>i</i>
 * , <i>j</i> if pairwise node connectivity (<i>i</i>, <i>j</i>) = <b>k</b>.
 * <p>
 * Edge directions are not taken into account.
 */
public class NodeConnectivityPairwise extends AnalysisAlgorithm {

	@Override
	protected void doMainAnalysis() {
		bt graph = network.getGraph2D();
		// With fewer than two nodes there is no pair, and dyadResult is left unchanged.
		if (graph.N() < 2) {
			return;
		}
		q[] nodes = graph.getNodeArray();
		double[][] a = new double[graph.N()][graph.N()];
		// Self-loops and parallel edges are hidden inside this block, so both the adjacency test
		// and the flow network see each node pair at most once.
		try (ScopedGraphHider hider = new ScopedGraphHider(graph)) {
			hider.hideSelfLoops();
			hider.hideMultipleEdges();
			A_2 components = graph.createNodeMap();
			for (y component : k.a(graph)) {
				x ncs = component.a();
				while (ncs.ok()) {
					// Each node stores its component size minus one, which is the value used for
					// adjacent pairs.
					components.setInt(ncs.node(), component.size() - 1);
					ncs.next();
				}
			}

			// Only pairs with x < y are computed and then mirrored; the diagonal stays 0.
			for (int x = 0; x < graph.N() - 1; x++) {
				for (int y = x + 1; y < graph.N(); y++) {
					if (graph.containsEdge(nodes[x], nodes[y])
							|| graph.containsEdge(nodes[y], nodes[x])) {
						// adjacent nodes get the size of their component minus one
						a[x][y] = a[y][x] = components.getInt(nodes[x]);
					} else {
						a[x][y] = a[y][x] = getNodeConnectivty(graph, nodes[x],
								nodes[y]);
					}
				}
			}
			graph.disposeNodeMap(components);
		}

		this.dyadResult = a;
	}

	private double getNodeConnectivty(bt g, q v, q w) {
		if (g.containsEdge(v, w) || g.containsEdge(w, v)) {
			// The caller handles adjacent pairs first, so this value is not reached from
			// doMainAnalysis.
			return -1;
		}

		// every other node is split into an in-node and an out-node joined by one edge
		A_2 inNodes = g.createNodeMap();
		A_2 outNodes = g.createNodeMap();
		i n = new i();
		x nodes = g.nodes();
		while (nodes.ok()) {
			q node = nodes.node();
			if (!node.equals(v) && !node.equals(w)) {
				q in = n.createNode();
				q out = n.createNode();
				n.createEdge(in, out);
				inNodes.set(node, in);
				outNodes.set(node, out);
			}
			nodes.next();
		}
		// v and w are not split: one node serves as both their in-node and out-node, so they act
		// as flow source and sink.
		q m = n.createNode();
		q q = n.createNode();
		inNodes.set(v, m);
		outNodes.set(v, m);
		inNodes.set(w, q);
		outNodes.set(w, q);

		// we draw directed edges
		e edges = g.edges();
		while (edges.ok()) {
			q s = edges.edge().c();
			q t = edges.edge().d();
			if (!s.equals(t)) {
				q sIn = (q) inNodes.get(s);
				q sOut = (q) outNodes.get(s);
				q tIn = (q) inNodes.get(t);
				q tOut = (q) outNodes.get(t);
				// Each edge becomes two arcs, out-node to in-node in both directions. Any path
				// through a node must then cross that node's single in-out edge, and the maximum
				// flow counts node-disjoint paths.
				n.createEdge(sOut, tIn);
				n.createEdge(tOut, sIn);
			}
			edges.next();
		}

		// set all edge weights to 1
		h capacity = n.createEdgeMap();
		e ecs = n.edges();
		while (ecs.ok()) {
			capacity.setInt(ecs.edge(), 1);
			ecs.next();
		}

		// calculate flow
		h flow = n.createEdgeMap();
		// With unit capacities, the maximum flow from m to q equals the number of node-independent
		// paths between v and w.
		int max = o.a(n, m, q, capacity, flow);

		g.disposeNodeMap(inNodes);
		g.disposeNodeMap(outNodes);
		n.disposeEdgeMap(capacity);
		n.disposeEdgeMap(flow);

		return max;
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}

}
