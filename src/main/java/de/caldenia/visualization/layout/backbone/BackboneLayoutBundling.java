package de.caldenia.visualization.layout.backbone;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * The backbone layout with the links outside the backbone bundled along it: each such link bends
 * at the nodes of a shortest backbone path between its end nodes, so links that connect the same
 * regions share the backbone's routes. A link whose end nodes the backbone does not connect
 * stays straight.
 */
public class BackboneLayoutBundling extends BackboneLayout {

	@Override
	public void doLayout(Network net) {
		super.doLayout(net);
		if (net == null) {
			return;
		}
		final AttributeInterface backbone = backboneType == BackboneType.ATTRIBUTE_BINARY ? sparsifyer.mEdgeWeight
				: (AttributeInterface) net.getEdgeAttributeManager().getAttribute(sparsifyer.getResultName());
		final bt graph = net.getGraph2D();
		for (d link : graph.getEdgeArray()) {
			if (backbone.getBool(link)) {
				continue;
			}
			graph.getRealizer(link).clearBends();
			for (q via : backbonePath(graph, backbone, link.c(), link.d())) {
				graph.getRealizer(link).appendBend(graph.getCenterX(via), graph.getCenterY(via));
			}
		}
	}

	/** @return the inner nodes of a shortest path from s to t over backbone links, in order */
	private static List<q> backbonePath(bt graph, AttributeInterface backbone, q s, q t) {
		final q[] previous = new q[graph.N()];
		final ArrayDeque<q> queue = new ArrayDeque<q>();
		previous[s.d()] = s;
		queue.add(s);
		while (!queue.isEmpty() && previous[t.d()] == null) {
			final q v = queue.poll();
			for (e ec = v.j(); ec.ok(); ec.next()) {
				final q w = ec.edge().a(v);
				if (previous[w.d()] == null && backbone.getBool(ec.edge())) {
					previous[w.d()] = v;
					queue.add(w);
				}
			}
		}
		final List<q> path = new ArrayList<q>();
		if (previous[t.d()] != null) {
			for (q v = previous[t.d()]; v != s; v = previous[v.d()]) {
				path.add(v);
			}
			Collections.reverse(path);
		}
		return path;
	}
}
