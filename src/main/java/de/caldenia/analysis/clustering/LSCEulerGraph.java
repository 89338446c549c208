package de.caldenia.analysis.clustering;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

/**
 * Graph in which every undirected link of the source becomes two opposite edges of equal weight.
 * Each node therefore has equal in- and out-degree.
 */
public class LSCEulerGraph extends bt {

	private final A_2 originalNodes; // for each ("new") node in the
										// graph the
										// corresponding original
										// ("old")
										// node in the hierarchy
										// network
	private final A_2 newNodes; // for each original node in the network
								// the corresponding "new" one in
								// the graph
	protected final h weights; // for each edge in the graph the
								// corresponding weight
	protected q[] nodeArray;
	protected d[] edgeArray;

	/**
	 * newNodes is keyed on the source network, while originalNodes and weights are keyed on this
	 * graph.
	 */
	public LSCEulerGraph(bt network) {
		originalNodes = createNodeMap();
		newNodes = network.createNodeMap();
		weights = createEdgeMap();
	}

	private void setConnection(q original, q newNode) {
		originalNodes.set(newNode, original);
		newNodes.set(original, newNode);
	}

	/**
	 * @param original
	 * @return the corresponding new node
	 */
	public q createCorrespondingNode(q original) {
		q newNode = createNode();
		setConnection(original, newNode);
		return newNode;
	}

	/**
	 * Creates two opposite edges between the nodes corresponding to u and v,
	 * both with weight w.
	 */
	public void createCorrespondingEdge(q u, q v, int w) {

		// u and v must already have been passed to createCorrespondingNode.
		q nu = (q) newNodes.get(u);
		q nv = (q) newNodes.get(v);

		d e1 = createEdge(nu, nv);
		d e2 = createEdge(nv, nu);

		weights.setInt(e1, w);
		weights.setInt(e2, w);
	}

	/**
	 * @param n
	 * @return the original node of n
	 */
	protected q getOriginalNode(q n) {
		return (q) originalNodes.get(n);
	}

	/**
	 * updates the node and edge information
	 */
	public void initialize() {
		// These arrays are taken only here. Call this again after adding nodes or edges.
		nodeArray = getNodeArray();
		edgeArray = getEdgeArray();
	}
}
