package de.caldenia.util;

import de.caldenia.gui.realizer.CaldeniaGroupNodeRealizer;

import java.util.Iterator;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.Q.p;
import org.calderio.graphml.Q.u;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class Helper4GroupNodes {

	/**
	 * Hides all nodes which are group nodes and are not closed.
	 * 
	 * @param graph
	 *            the underlying graph
	 * @return the hider, or <code>null</code> if the graph has no hierarchy
	 *         information
	 */
	public static O hideGroupNodes(bt graph) {
		O gnh = new O(graph);

		u hm = graph.getHierarchyManager();
		if (hm == null) {
			return null;
		}

		// Pre and post events bracket all hides as one batch. The finally block pairs the post
		// event with the pre event even if hiding throws.
		graph.firePreEvent();
		try {

			for (x nc = graph.nodes(); nc.ok(); nc.next()) {
				q n = (q) nc.current();

				// we assume that graphs only contain CaldeniaGroupNodeRealizers
				// caldenia asks anyway
				if (hm.l(n)) {
					eW nr = graph.getRealizer(n);
					// Closed groups and realizers of other types stay visible.
					if (nr instanceof p
							&& !((p) nr).isGroupClosed()) {
						gnh.hide(n);
					}
				}
			}

		} finally {
			graph.firePostEvent();
		}
		return gnh;
	}

	/**
	 * A null hider, or one without a graph, makes this a no-op.
	 */
	public static void unhideGroupNodes(O gnh) {
		if (gnh == null) {
			return;
		}

		bt graph = (bt) gnh.getGraph();
		if (graph == null) {
			return;
		}

		graph.firePreEvent();
		try {
			// Unhiding happens inside the event bracket and before the group realizers below are
			// updated.
			gnh.unhideAll();

			u hm = graph.getHierarchyManager();
			if (hm == null) {
				/*
				 * if the graph has no hierarchy information, it can't have any
				 * group nodes
				 */
				return;
			}

			for (Iterator it = hm.e(); it.hasNext();) {
				q gn = (q) it.next();
				eW gnr = graph.getRealizer(gn);
				// Only CaldeniaGroupNodeRealizer instances get their bounds refreshed; others are
				// left as they are.
				if (hm.l(gn) && gnr instanceof CaldeniaGroupNodeRealizer) {
					CaldeniaGroupNodeRealizer vgnr = (CaldeniaGroupNodeRealizer) gnr;

					vgnr.updatePolygonBounds();
					vgnr.setAutoBoundsEnabled(true);
				}
			}

		} finally {
			graph.firePostEvent();
		}
	}
}
