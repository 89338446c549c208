// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import org.calderio.graphml.base.EdgeList;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/** Finds a path between two nodes. */
final class PathSplitter {
  /**
   * A shortest path from a to b in the visible graph (breadth first), as its edges from a to b;
   * empty if b cannot be reached.
   */
  static EdgeList split(i g, q a, q b, boolean directed) {
    Edge[] via = new Edge[g.N()];
    boolean[] seen = new boolean[g.N()];
    ArrayDeque<Node> queue = new ArrayDeque<Node>();
    seen[a.d()] = true;
    queue.add((Node) a);
    while (!queue.isEmpty() && !seen[b.d()]) {
      Node v = queue.poll();
      for (Edge e : directed ? k.listOut(v) : v.getEdgeList()) {
        Node w = e.a(v);
        if (!seen[w.d()]) {
          seen[w.d()] = true;
          via[w.d()] = e;
          queue.add(w);
        }
      }
    }
    EdgeList path = new EdgeList();
    if (seen[b.d()]) {
      for (Node x = (Node) b; x != a; x = via[x.d()].a(x)) {
        path.addFirst(via[x.d()]);
      }
    }
    return path;
  }
}
