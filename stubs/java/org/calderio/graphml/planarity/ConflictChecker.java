// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;

/** Checks a conflict graph of segments: the segments fit on two sides iff it is bipartite. */
final class ConflictChecker {
  /** @return true if the graph is not bipartite (it has a cycle of odd length) */
  static boolean hasConflict(i g) {
    int[] side = new int[g.N()];
    for (Node r : g.getNodeArray()) {
      if (side[r.d()] != 0) continue;
      side[r.d()] = 1;
      ArrayDeque<Node> queue = new ArrayDeque<Node>();
      queue.add(r);
      while (!queue.isEmpty()) {
        Node v = queue.poll();
        for (Edge e : v.getEdgeList()) {
          Node w = e.a(v);
          if (side[w.d()] == 0) {
            side[w.d()] = -side[v.d()];
            queue.add(w);
          } else if (side[w.d()] == side[v.d()]) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
