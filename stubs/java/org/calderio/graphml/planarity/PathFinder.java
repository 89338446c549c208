// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import org.calderio.graphml.base.EdgeList;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/** Finds paths. */
public final class PathFinder {
  /** The edges of a shortest path from s to t (following edge directions if directed), or an empty list. */
  public static EdgeList findPaths(i g, q s, q t, boolean directed) {
    EdgeList path = new EdgeList();
    if (s == t) return path;
    double[] dist = new double[g.N()];
    d[] pred = new d[g.N()];
    y.a(g, s, directed, dist, pred);
    Node target = (Node) t;
    if (pred[target.d()] == null) return path;
    for (Node v = target; v != s; ) {
      Edge e = (Edge) pred[v.d()];
      path.addFirst(e);
      v = e.a(v);
    }
    return path;
  }
}
