// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import java.util.List;
import org.calderio.graphml.base.EdgeList;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;

/** Finds cycles. */
public final class PathBuilder {
  /** A cycle of the graph as a path of edges (see find), or an empty list when there is none. */
  public static EdgeList buildPath(i g, boolean directed) {
    return find(g, directed);
  }

  /** The edges of one cycle in path order (directed: a directed cycle), or an empty list when there is none. */
  public static EdgeList find(i g, boolean directed) {
    int n = g.N();
    int[] state = new int[n];
    Edge[] via = new Edge[n];
    for (Node r : g.getNodeArray()) {
      if (state[r.d()] != 0) continue;
      ArrayDeque<Object[]> frames = new ArrayDeque<Object[]>();
      state[r.d()] = 1;
      frames.push(new Object[] {r, directed ? k.listOut(r) : r.getEdgeList(), 0});
      while (!frames.isEmpty()) {
        Object[] fr = frames.peek();
        Node v = (Node) fr[0];
        @SuppressWarnings("unchecked")
        List<Edge> adj = (List<Edge>) fr[1];
        int pos = (Integer) fr[2];
        if (pos < adj.size()) {
          fr[2] = pos + 1;
          Edge e = adj.get(pos);
          if (!directed && e == via[v.d()]) continue;
          Node w = e.a(v);
          if (state[w.d()] == 0) {
            state[w.d()] = 1;
            via[w.d()] = e;
            frames.push(new Object[] {w, directed ? k.listOut(w) : w.getEdgeList(), 0});
          } else if (state[w.d()] == 1) {
            // w is on the current path: the cycle is w ... v, e
            EdgeList cycle = new EdgeList();
            cycle.addFirst(e);
            for (Node x = v; x != w; ) {
              Edge pe = via[x.d()];
              cycle.addFirst(pe);
              x = pe.a(x);
            }
            return cycle;
          }
        } else {
          frames.pop();
          state[v.d()] = 2;
        }
      }
    }
    return new EdgeList();
  }
}
