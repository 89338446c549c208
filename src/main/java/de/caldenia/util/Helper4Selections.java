package de.caldenia.util;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;

import java.util.Objects;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Selection helper for repetitive tasks.
 */
public final class Helper4Selections {

	private Helper4Selections() {
	}

	/**
	 * Unselects all selected nodes and returns them as an array.
	 * 
	 * @param net
	 *            the underlying network
	 * @return an array of all nodes which have been unselected
	 */
	public static q[] unselectNodes(Network net) {
		Objects.requireNonNull(net);
		bt graph = net.getGraph2D();
		x nc = graph.selectedNodes();
		// The nodes are copied before unselecting, since the returned array must hold the
		// selection that is about to be cleared.
		q[] nodes = new q[nc.size()];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = nc.node();
			nc.next();
		}
		// One pre/post pair covers the whole clear. The finally block keeps the pair matched if
		// unselecting throws.
		net.getSelectionManager().firePreEvent();
		try {
			graph.unselectNodes();
		} finally {
			net.getSelectionManager().firePostEvent();
		}
		return nodes;
	}

	/**
	 * Selects all <code>nodes</code>.
	 * 
	 * @param net
	 *            the underlying network
	 * @param nodes
	 *            the nodes to select
	 */
	public static void selectNodes(Network net, q[] nodes) {
		Objects.requireNonNull(net);
		bt g = net.getGraph2D();
		// An empty array returns without firing any events. A null array throws
		// NullPointerException.
		if (nodes.length == 0) {
			return;
		}
		net.getSelectionManager().firePreEvent();
		try {
			for (int i = 0; i < nodes.length; i++) {
				g.setSelected(nodes[i], true);
			}
		} finally {
			net.getSelectionManager().firePostEvent();
		}
	}

	
	/**
	 * Unselects all selected nodes and returns them as an array.
	 * 
	 * @param g
	 *            the underlying graph
	 * @return an array of all nodes which have been unselected
	 * @deprecated use the method with {@link Network} as argument
	 */
	@Deprecated
	public static q[] unselectNodes(bt g) {
		Objects.requireNonNull(g);
		x nc = g.selectedNodes();
		q[] nodes = new q[nc.size()];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = nc.node();
			nc.next();
		}
		// Events go to the active network's selection manager, which need not be the owner of g.
		// With no active network no events fire.
		Network net = Mediator.getInstance().getActiveNetwork();
		if (net != null) {
			net.getSelectionManager().firePreEvent();
		}
		try {
			g.unselectNodes();
		} finally {
			if (net != null) {
				net.getSelectionManager().firePostEvent();
			}
		}
		return nodes;
	}

	/**
	 * Selects all <code>nodes</code>.
	 * 
	 * @param g
	 *            the underlying graph
	 * @param nodes
	 *            the nodes to select
	 * @deprecated use the method with {@link Network} as argument
	 */
	@Deprecated
	public static void selectNodes(bt g, q[] nodes) {
		if (nodes.length == 0) {
			return;
		}
		Network net = Mediator.getInstance().getActiveNetwork();
		if (net != null) {
			net.getSelectionManager().firePreEvent();
		}
		try {
			for (int i = 0; i < nodes.length; i++) {
				g.setSelected(nodes[i], true);
			}
		} finally {
			if (net != null) {
				net.getSelectionManager().firePostEvent();
			}
		}
	}
	
	/**
	 * Unselects all selected edges and returns them as an array.
	 * 
	 * @param g
	 *            the underlying graph
	 * @return an array of all edges which have been unselected
	 */
	public static d[] unselectEdges(bt g) {
		// Unlike the node variants, this fires no selection events.
		e ec = g.selectedEdges();
		d[] edges = new d[ec.size()];
		for (int i = 0; i < edges.length; i++) {
			edges[i] = ec.edge();
			ec.next();
		}
		g.unselectEdges();
		return edges;
	}
	
	/**
	 * Selects all <code>edges</code>.
	 * 
	 * @param g
	 *            the underlying graph
	 * @param edges
	 *            the edges to select
	 * @deprecated use the method with {@link Network} as argument
	 */
	@Deprecated
	public static void selectEdges(bt g, d[] edges) {
		if (edges.length == 0) {
			return;
		}
		// Both events go to the network that is active when selecting starts. With no active
		// network no events fire.
		Network net = Mediator.getInstance().getActiveNetwork();
		if (net != null) {
			net.getSelectionManager().firePreEvent();
		}
		try {
			for (int i = 0; i < edges.length; i++) {
				g.setSelected(edges[i], true);
			}
		} finally {
			if (net != null) {
				net.getSelectionManager().firePostEvent();
			}
		}
	}


}
