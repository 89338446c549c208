/*
 * Builds a Delaunay triangulation over the node centres and passes each triangle side to link,
 * which may add an edge between the two nodes at its ends. Each point keeps its node as its
 * reference object, so triangle corners lead back to graph nodes.
 */
package de.caldenia.visualization.layout.stress.sparse.eval.delaunay;

import de.caldenia.algorithms.geometry.delaunay_triangulation.Delaunay_Triangulation;
import de.caldenia.algorithms.geometry.delaunay_triangulation.Point_dt;
import de.caldenia.algorithms.geometry.delaunay_triangulation.Triangle_dt;

import java.util.Iterator;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;

/**
 * Links the nodes of a graph along the Delaunay triangulation of their positions (built by the
 * Bowyer-Watson insertion of Delaunay_Triangulation).
 */
public class BowyerWatson {

	public void triangulate(bt graph) {
		final q[] nodes = graph.getNodeArray();
		final Point_dt[] points = new Point_dt[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			points[i] = new Point_dt(graph.getCenterX(nodes[i]), graph.getCenterY(nodes[i]));
			// link casts this reference back to a node, so every point needs it.
			points[i].setRefObj(nodes[i]);
		}
		for (Iterator it = new Delaunay_Triangulation(points).trianglesIterator(); it.hasNext();) {
			final Triangle_dt t = (Triangle_dt) it.next();
			// A side shared by two triangles reaches link twice, once from each triangle.
			link(graph, t.p1(), t.p2());
			link(graph, t.p2(), t.p3());
			link(graph, t.p3(), t.p1());
		}
	}

	private static void link(bt graph, Point_dt a, Point_dt b) {
		final q u = (q) a.getRefObj();
		final q v = (q) b.getRefObj();
		if (u.a(v) == null && v.a(u) == null) {
			graph.createEdge(u, v);
		}
	}
}
