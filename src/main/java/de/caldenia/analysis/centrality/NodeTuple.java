/*
 * Holds an unordered pair of nodes: equality accepts either order, and the hash adds both node
 * hashes so that swapped pairs hash alike.
 */
package de.caldenia.analysis.centrality;

import org.calderio.graphml.h.q;

public class NodeTuple {

	private q node1;
	private q node2;

	NodeTuple() {
	}

	NodeTuple(q node1, q node2) {
		this.node1 = node1;
		this.node2 = node2;
	}

	public NodeTuple(NodeTuple nodes) {
		this(nodes.getFirst(), nodes.getSecond());
	}

	public q getFirst() {
		return node1;
	}

	public q getSecond() {
		return node2;
	}

	/**
	 * (a, b) equals (b, a); both nodes must be set, because equals and hashCode call methods on
	 * them.
	 */
	@Override
	public boolean equals(Object arg0) {
		NodeTuple nt2 = (NodeTuple) arg0;
		return (node1.equals(nt2.getFirst()) && node2.equals(nt2.getSecond()))
				|| (node1.equals(nt2.getSecond()) && node2.equals(nt2
						.getFirst()));
	}

	@Override
	public int hashCode() {
		return node1.hashCode() + node2.hashCode();
	}

}
