// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import org.calderio.graphml.h.DataProvider;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;

/** Assigns layers (ranks) to the nodes of a directed graph. */
public final class Partitioner {
  /**
   * Longest-path layering: every edge u-&gt;v gets rank(v) &gt;= rank(u) + minLength(e) (minLength from the provider,
   * int, 1 when the provider is null or gives less than 0), sources start at 0. Edges that close a cycle are
   * ignored. Writes the ranks (int) and returns the number of layers.
   */
  public static int partition(i g, org.calderio.graphml.h.b ranks, DataProvider minLength, DataProvider weight) {
    int n = g.N();
    int[] indeg = new int[n];
    int[] rank = new int[n];
    boolean[] done = new boolean[n];
    ArrayDeque<Node> queue = new ArrayDeque<Node>();
    Node[] nodes = g.getNodeArray();
    for (Node v : nodes) {
      for (Edge e : v.getEdgeList()) if (e.d() == v && e.c() != v) indeg[v.d()]++;
      if (indeg[v.d()] == 0) queue.add(v);
    }
    int placed = 0;
    while (placed < n) {
      if (queue.isEmpty()) {
        // a cycle: continue with the unplaced node of smallest remaining in-degree
        Node best = null;
        for (Node v : nodes) if (!done[v.d()] && (best == null || indeg[v.d()] < indeg[best.d()])) best = v;
        queue.add(best);
        indeg[best.d()] = 0;
      }
      Node v = queue.poll();
      if (done[v.d()]) continue;
      done[v.d()] = true;
      placed++;
      for (Edge e : k.listOut(v)) {
        Node w = e.d();
        if (done[w.d()] || w == v) continue;
        int len = minLength == null ? 1 : minLength.getInt(e);
        if (len < 0) len = 1;
        rank[w.d()] = Math.max(rank[w.d()], rank[v.d()] + len);
        if (--indeg[w.d()] == 0) queue.add(w);
      }
    }
    int max = -1;
    for (Node v : nodes) {
      ranks.setInt(v, rank[v.d()]);
      max = Math.max(max, rank[v.d()]);
    }
    return max + 1;
  }
}
