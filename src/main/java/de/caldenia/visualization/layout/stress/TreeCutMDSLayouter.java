package de.caldenia.visualization.layout.stress;

import de.caldenia.visualization.layout.MDSLayouter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.calderio.graphml.util.GraphHider;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

/**
 * MDS with the trees cut off: the trees that hang off the rest of the graph (what is left after
 * removing leaves again and again) would only stretch the MDS, so only the rest is laid out by
 * MDS, and each tree is drawn radially around the node it hangs off, turned away from that node's
 * other neighbours. A component that is a tree is drawn around its centre.
 */
public class TreeCutMDSLayouter extends MDSLayouter {

	@Override
	public void doLayout(Y graph) {
		// the node each cut node hangs off, and the cut nodes in the order they were cut
		final Map<q, q> parent = new HashMap<q, q>();
		final Map<q, d> parentLink = new HashMap<q, d>();
		final List<q> cut = new ArrayList<q>();
		final Map<q, Set<q>> neighbours = new HashMap<q, Set<q>>();
		final Deque<q> leaves = new ArrayDeque<q>();
		for (q v : graph.getNodeArray()) {
			final Set<q> set = new HashSet<q>();
			for (e ec = v.j(); ec.ok(); ec.next()) {
				if (ec.edge().a(v) != v) {
					set.add(ec.edge().a(v));
				}
			}
			neighbours.put(v, set);
			if (set.size() == 1) {
				leaves.add(v);
			}
		}
		while (!leaves.isEmpty()) {
			final q leaf = leaves.poll();
			if (neighbours.get(leaf).size() != 1) {
				// the last node of a tree component stays as its centre
				continue;
			}
			final q up = neighbours.get(leaf).iterator().next();
			parent.put(leaf, up);
			parentLink.put(leaf, leaf.a(up) != null ? leaf.a(up) : up.a(leaf));
			cut.add(leaf);
			neighbours.get(leaf).clear();
			neighbours.get(up).remove(leaf);
			if (neighbours.get(up).size() == 1) {
				leaves.add(up);
			}
		}

		final GraphHider hider = new GraphHider(graph);
		for (q v : cut) {
			hider.hide(v);
		}
		try {
			super.doLayout(graph);
		} finally {
			hider.unhideAll();
		}

		// children of each node, in the reverse cutting order (roots first)
		final Map<q, List<q>> children = new HashMap<q, List<q>>();
		for (int k = cut.size() - 1; k >= 0; k--) {
			final q v = cut.get(k);
			List<q> list = children.get(parent.get(v));
			if (list == null) {
				list = new ArrayList<q>();
				children.put(parent.get(v), list);
			}
			list.add(v);
		}
		for (int k = cut.size() - 1; k >= 0; k--) {
			final q root = parent.get(cut.get(k));
			if (parent.containsKey(root) || children.get(root) == null) {
				continue;
			}
			// the trees of a remaining node face away from its remaining neighbours
			double away = 0;
			double wedge = 2 * Math.PI;
			double dx = 0;
			double dy = 0;
			for (q w : neighbours.get(root)) {
				dx += graph.getCenterX(root) - graph.getCenterX(w);
				dy += graph.getCenterY(root) - graph.getCenterY(w);
			}
			if (!neighbours.get(root).isEmpty()) {
				away = Math.atan2(dy, dx);
				wedge = Math.PI;
			}
			placeChildren(graph, root, children, parentLink, away - wedge / 2, away + wedge / 2);
			children.remove(root);
		}
		new org.calderio.graphml.multistage.k().doLayout(graph);
	}

	/** Spreads the subtrees of v over the angles from..to, each by its number of leaves. */
	private void placeChildren(Y graph, q v, Map<q, List<q>> children, Map<q, d> parentLink, double from,
			double to) {
		final List<q> list = children.get(v);
		if (list == null) {
			return;
		}
		final double all = leaves(v, children);
		double start = from;
		for (q child : list) {
			final double end = start + (to - from) * leaves(child, children) / all;
			final double angle = (start + end) / 2;
			final double length = m_edgeAttr == null ? m_edgeLength : m_edgeAttr.getDouble(parentLink.get(child));
			graph.setCenter(child, graph.getCenterX(v) + length * Math.cos(angle),
					graph.getCenterY(v) + length * Math.sin(angle));
			placeChildren(graph, child, children, parentLink, start, end);
			start = end;
		}
	}

	private static int leaves(q v, Map<q, List<q>> children) {
		final List<q> list = children.get(v);
		if (list == null) {
			return 1;
		}
		int sum = 0;
		for (q child : list) {
			sum += leaves(child, children);
		}
		return sum;
	}
}
