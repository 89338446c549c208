// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;

/** Graph checks. */
public class j {
  /** Whether the directed graph has no (directed) cycle; a self-loop is a cycle. */
  public static boolean a(i g) {
    int[] indeg = new int[g.N()];
    ArrayDeque<Node> queue = new ArrayDeque<Node>();
    for (Node v : g.getNodeArray()) {
      indeg[v.d()] = v.b();
      if (indeg[v.d()] == 0) queue.add(v);
    }
    int seen = 0;
    while (!queue.isEmpty()) {
      Node v = queue.poll();
      seen++;
      for (Edge e : k.listOut(v)) if (--indeg[e.d().d()] == 0) queue.add(e.d());
    }
    return seen == g.N();
  }

  /** Whether the graph is planar. */
  public static boolean c(i g) {
    return Planarity.isPlanar(g);
  }

  /** Whether the graph is connected (edge directions ignored). */
  public static boolean d(i g) {
    return k.c(g);
  }

  /** Whether the graph has no self-loops. */
  public static boolean f(i g) {
    for (Edge e : g.getEdgeArray()) if (e.e()) return false;
    return true;
  }

  /** Whether no two edges have the same source and the same target. */
  public static boolean g(i g) {
    Set<Long> pairs = new HashSet<Long>();
    for (Edge e : g.getEdgeArray()) if (!pairs.add(((long) e.c().d() << 32) | e.d().d())) return false;
    return true;
  }
}
