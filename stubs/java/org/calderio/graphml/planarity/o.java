// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/** Network flows. */
public class o {
  /**
   * Maximum flow from source to sink along the directed edges (Edmonds-Karp). Capacities are read with getInt, the
   * flow of every edge is written with setInt. Returns the value of the flow.
   */
  public static int a(i g, q source, q sink, org.calderio.graphml.h.DataProvider capacity, org.calderio.graphml.h.b flow) {
    Edge[] edges = g.getEdgeArray();
    int[] f = new int[edges.length];
    Node s = (Node) source;
    Node t = (Node) sink;
    int total = 0;
    if (s != t) {
      while (true) {
        Edge[] via = new Edge[g.N()];
        boolean[] seen = new boolean[g.N()];
        ArrayDeque<Node> queue = new ArrayDeque<Node>();
        seen[s.d()] = true;
        queue.add(s);
        while (!queue.isEmpty() && !seen[t.d()]) {
          Node v = queue.poll();
          for (Edge e : v.getEdgeList()) {
            Node w = e.a(v);
            if (seen[w.d()] || w == v) continue;
            int residual = e.c() == v ? capacity.getInt(e) - f[e.b()] : f[e.b()];
            if (residual > 0) {
              seen[w.d()] = true;
              via[w.d()] = e;
              queue.add(w);
            }
          }
        }
        if (!seen[t.d()]) break;
        int push = Integer.MAX_VALUE;
        for (Node v = t; v != s; ) {
          Edge e = via[v.d()];
          Node u = e.a(v);
          push = Math.min(push, e.c() == u ? capacity.getInt(e) - f[e.b()] : f[e.b()]);
          v = u;
        }
        for (Node v = t; v != s; ) {
          Edge e = via[v.d()];
          Node u = e.a(v);
          f[e.b()] += e.c() == u ? push : -push;
          v = u;
        }
        total += push;
      }
    }
    if (flow != null) for (Edge e : edges) flow.setInt(e, f[e.b()]);
    return total;
  }
}
