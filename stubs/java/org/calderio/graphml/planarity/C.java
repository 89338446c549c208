// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.f;
import org.calderio.graphml.h.i;

/** Transitivity of directed acyclic graphs. */
public class C {
  /** Removes the transitive edges (edges u-&gt;v where v is also reachable from u by a longer path). */
  public static void b(i g) {
    for (Edge e : transitiveEdges(g)) g.removeEdge(e);
  }

  /** Adds the transitive edges to the list without removing them. */
  public static void b(i g, f transitiveEdges) {
    for (Edge e : transitiveEdges(g)) transitiveEdges.add(e);
  }

  private static List<Edge> transitiveEdges(i g) {
    List<Edge> result = new ArrayList<Edge>();
    int[] mark = new int[g.N()];
    int stamp = 0;
    for (Node u : g.getNodeArray()) {
      // nodes reachable from u by a path of at least two edges
      stamp++;
      ArrayDeque<Node> queue = new ArrayDeque<Node>();
      for (Edge e : k.listOut(u)) {
        for (Edge e2 : k.listOut(e.d())) {
          Node w = e2.d();
          if (mark[w.d()] != stamp) {
            mark[w.d()] = stamp;
            queue.add(w);
          }
        }
      }
      while (!queue.isEmpty()) {
        Node v = queue.poll();
        for (Edge e : k.listOut(v)) {
          Node w = e.d();
          if (mark[w.d()] != stamp) {
            mark[w.d()] = stamp;
            queue.add(w);
          }
        }
      }
      for (Edge e : k.listOut(u)) if (mark[e.d().d()] == stamp && e.d() != u) result.add(e);
    }
    return result;
  }
}
