package de.caldenia.transformation.spine;

import java.util.ArrayList;
import java.util.List;

/**
 * What the array based spine algorithms share: incident edges, the dominance test and the final
 * count of the spine.
 */
final class SpineSupport {

  private SpineSupport() {
  }

  /** the edges at each vertex. */
  static GraphEdge[][] incident(DirAcyGraph g) {
    GraphEdge[][] edges = new GraphEdge[g.n()][];
    for (int v = 0; v < g.n(); v++) {
      List<GraphEdge> l = new ArrayList<GraphEdge>(g.inEdges(v));
      l.addAll(g.outEdges(v));
      edges[v] = l.toArray(new GraphEdge[l.size()]);
    }
    return edges;
  }

  /**
   * Whether z dominates y: every remaining neighbour of y but z is a neighbour of z. mark is
   * scratch space of n ints, stamp a value not yet used in it.
   */
  static boolean dominates(GraphEdge[][] edges, boolean[] removed, int[] mark, int stamp, int z,
      int y) {
    for (GraphEdge e : edges[z]) {
      mark[e.opposite(z)] = stamp;
    }
    for (GraphEdge e : edges[y]) {
      int w = e.opposite(y);
      if (w != z && !removed[w] && mark[w] != stamp) {
        return false;
      }
    }
    return true;
  }

  /** the vertices with a remaining neighbour and the remaining edges, into the spine's counters. */
  static void count(Spine s, GraphEdge[][] edges, boolean[] removed) {
    s.m_n = 0;
    s.m_m = 0;
    for (int v = 0; v < edges.length; v++) {
      int degree = 0;
      for (GraphEdge e : edges[v]) {
        degree += removed[v] || removed[e.opposite(v)] ? 0 : 1;
      }
      s.m_n += degree > 0 ? 1 : 0;
      s.m_m += degree;
    }
    s.m_m /= 2;
  }
}
