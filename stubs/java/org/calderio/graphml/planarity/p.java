// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;

/** st-numbering. */
public class p {
  /**
   * Computes an st-numbering of a biconnected graph for the edge (s, t) = (source, target) of stEdge:
   * order[node index] is in 0..n-1, s gets 0, t gets n-1, and every other node has a neighbour with a smaller and
   * one with a larger number (edge directions ignored). Nodes not reached from s are numbered last.
   */
  public static void a(i g, int[] order, d stEdge) {
    int n = g.N();
    Node s = stEdge.c();
    Node t = stEdge.d();
    Node[] nodes = g.getNodeArray();
    int[] pre = new int[n];
    Arrays.fill(pre, -1);
    Node[] byPre = new Node[n];
    Node[] parent = new Node[n];
    int[] low = new int[n];
    int count = 0;
    // depth-first search from s whose first tree edge is (s, t)
    pre[s.d()] = low[s.d()] = count;
    byPre[count++] = s;
    ArrayDeque<Object[]> frames = new ArrayDeque<Object[]>();
    List<Edge> sAdj = s.getEdgeList();
    sAdj.remove((Edge) stEdge);
    sAdj.add(0, (Edge) stEdge);
    frames.push(new Object[] {s, null, sAdj, 0});
    while (!frames.isEmpty()) {
      Object[] fr = frames.peek();
      Node v = (Node) fr[0];
      @SuppressWarnings("unchecked")
      List<Edge> adj = (List<Edge>) fr[2];
      int pos = (Integer) fr[3];
      if (pos < adj.size()) {
        fr[3] = pos + 1;
        Edge e = adj.get(pos);
        if (e == fr[1] || e.e()) continue;
        Node w = e.a(v);
        if (pre[w.d()] < 0) {
          parent[w.d()] = v;
          pre[w.d()] = low[w.d()] = count;
          byPre[count++] = w;
          frames.push(new Object[] {w, e, w.getEdgeList(), 0});
        } else {
          low[v.d()] = Math.min(low[v.d()], pre[w.d()]);
        }
      } else {
        frames.pop();
        if (!frames.isEmpty()) {
          Node u = (Node) frames.peek()[0];
          low[u.d()] = Math.min(low[u.d()], low[v.d()]);
        }
      }
    }
    // Tarjan's list construction: L = [s, t], then each node goes before or after its parent
    int[] next = new int[n];
    int[] prev = new int[n];
    Arrays.fill(next, -1);
    Arrays.fill(prev, -1);
    boolean[] minus = new boolean[n];
    int head = s.d();
    if (s != t) {
      next[s.d()] = t.d();
      prev[t.d()] = s.d();
    }
    minus[s.d()] = true;
    for (int preIndex = 1; preIndex < count; preIndex++) {
      Node v = byPre[preIndex];
      if (v == t) continue;
      int pv = parent[v.d()].d();
      Node lowNode = byPre[low[v.d()]];
      if (minus[lowNode.d()]) {
        // insert v before its parent
        int before = prev[pv];
        prev[v.d()] = before;
        next[v.d()] = pv;
        prev[pv] = v.d();
        if (before >= 0) next[before] = v.d(); else head = v.d();
        minus[pv] = false;
      } else {
        // insert v after its parent
        int after = next[pv];
        next[v.d()] = after;
        prev[v.d()] = pv;
        next[pv] = v.d();
        if (after >= 0) prev[after] = v.d();
        minus[pv] = true;
      }
    }
    int number = 0;
    for (int x = head; x >= 0; x = next[x]) order[x] = number++;
    for (Node v : nodes) if (pre[v.d()] < 0) order[v.d()] = number++;
  }
}
