// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;

/** Topological orders. */
public final class Orderer {
  /**
   * The nodes in a topological order (every edge goes from an earlier to a later node). On a graph with cycles the
   * nodes of a cycle follow the order of a depth-first search (reverse post-order).
   */
  public static NodeList order(i g) {
    int n = g.N();
    boolean[] seen = new boolean[n];
    NodeList result = new NodeList();
    for (Node r : g.getNodeArray()) {
      if (seen[r.d()]) continue;
      seen[r.d()] = true;
      ArrayDeque<Object[]> frames = new ArrayDeque<Object[]>();
      frames.push(new Object[] {r, k.listOut(r), 0});
      while (!frames.isEmpty()) {
        Object[] fr = frames.peek();
        @SuppressWarnings("unchecked")
        java.util.List<Edge> out = (java.util.List<Edge>) fr[1];
        int pos = (Integer) fr[2];
        if (pos < out.size()) {
          fr[2] = pos + 1;
          Node w = out.get(pos).d();
          if (!seen[w.d()]) {
            seen[w.d()] = true;
            frames.push(new Object[] {w, k.listOut(w), 0});
          }
        } else {
          frames.pop();
          result.addFirst(fr[0]);
        }
      }
    }
    return result;
  }

  /** Writes the position of every node of the list (0, 1, ...) into the map (int). */
  public static void rank(org.calderio.graphml.h.y nodes, org.calderio.graphml.h.b ranks) {
    int r = 0;
    for (Object v : nodes) ranks.setInt(v, r++);
  }
}
