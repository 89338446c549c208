package de.caldenia.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.fB;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.x;

/**
 * Graph helper for repetitive tasks.
 */
public class Helper4Graphs {

	/**
	 * Returns a new list: the selected nodes, or all nodes if none is selected and the flag is
	 * set. An empty graph gives an empty list.
	 */
	public static List createSelectionNodeList(bt graph,
			boolean unselectedNodesIfEmpty) {
		List result = new LinkedList();
		for (x nc = graph.nodes(); nc.ok(); nc.next()) {
			if (graph.isSelected(nc.node()))
				result.add(nc.node());
		}
		if (result.isEmpty() && unselectedNodesIfEmpty) {
			for (x nc = graph.nodes(); nc.ok(); nc.next())
				result.add(nc.node());
		}
		return result;
	}

	/**
	 * Returns a node cursor to access a selection. If no node is selected, a
	 * cursor containing all nodes is returned.
	 * 
	 * @param graph
	 *            the underlying graph.
	 * @param whole_graph_if_empty
	 *            should we return all nodes if no node is selected.
	 * @return a node cursor to access the selection or if no node is selected
	 *         some node cursor containing all nodes.
	 */
	public static x createSelectionNodeCursor(bt graph,
			boolean whole_graph_if_empty) {
		// When the flag is false the selection cursor is returned even if it is empty.
		return whole_graph_if_empty ? graph.selectedNodes().size() == 0 ? graph
				.nodes() : graph.selectedNodes() : graph.selectedNodes();
	}

	/**
	 * Returns a node map which contains a selection of the given graph. The
	 * boolean value of selected nodes is set to <code>true</code>.
	 * 
	 * @param graph
	 *            the underlying graph.
	 * @param whole_graph_if_empty
	 *            should we return a map containing all nodes if no node is
	 *            selected.
	 * @return the node map initialized with a selection of nodes according to
	 *         the graph selection.
	 */
	public static A_2 createSelectionNodeMap(bt graph,
			boolean whole_graph_if_empty) {
		// Every node gets an explicit value, so unselected nodes read false rather than the map
		// default.
		boolean none_selected = true;
		A_2 nbm = graph.createNodeMap();
		for (x nc = graph.nodes(); nc.ok(); nc.next()) {
			nbm.setBool(nc.node(), graph.isSelected(nc.node()));
			if (graph.isSelected(nc.node()))
				none_selected = false;
		}
		// Only when nothing is selected and the flag is set are all entries overwritten with true.
		if (none_selected && whole_graph_if_empty) {
			for (x nc = graph.nodes(); nc.ok(); nc.next())
				nbm.setBool(nc.node(), true);
		}
		return nbm;
	}

	public static void removeAllBends(bt graph) {
		for (e ec = graph.edges(); ec.ok(); ec.next()) {
			graph.getRealizer(ec.edge()).clearBends();
		}
	}

	public static void resetAllPorts(bt graph) {
		for (e ec = graph.edges(); ec.ok(); ec.next()) {
			// Each edge end gets its own new fB instance, so no port object is shared between
			// edges.
			graph.getRealizer(ec.edge()).setPorts(
					new fB(), new fB());
		}
	}

	public static void makeStraightLineEdges(bt graph) {
		removeAllBends(graph);
		resetAllPorts(graph);
	}

	/**
	 * Check whether a rectangle intersects with any of the segments between
	 * source and target of an edge.
	 */
	public static boolean intersect(aB er, Rectangle r) {
		// The polyline runs source centre, then the bends in order, then target centre. The int
		// cast truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
		ArrayList l = new ArrayList();
		l.add(new Point((int) er.getSourceRealizer().getCenterX(),
				(int) er.getSourceRealizer().getCenterY()));
		int max = er.bendCount();
		for (int i = 0; i < max; i++) {
			l.add(new Point((int) er.getBend(i).b(), (int) er.getBend(i).c()));
		}
		l.add(new Point((int) er.getTargetRealizer().getCenterX(),
				(int) er.getTargetRealizer().getCenterY()));
		// With n bends there are n + 1 segments. The loop stops at the first one that touches the
		// rectangle.
		for (int i = 0; i < l.size() - 1; i++) {
			Line2D.Double s = new Line2D.Double((Point2D) l.get(i),
					(Point2D) l.get(i + 1));
			if (s.intersects(r)) {
				return true;
			}
		}
		return false;
	}
}
