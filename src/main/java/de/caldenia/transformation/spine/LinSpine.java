package de.caldenia.transformation.spine;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Removes the vertices queued by the Dominance one at a time, keeping the number of triangles on
 * each edge and the degrees up to date: y is dominated by z once deg(y) - 1 triangles lie on yz.
 * m_degRem counts the vertices removed with at most one neighbour left.
 */
public class LinSpine extends Spine {

  public LinSpine() {
    super("Linear Spine");
  }

  @Override
  public void calcSpine(DirAcyGraph g, Dominance dom) {
    final LinkedList q = dom.getQueue();
    final boolean[] dominated = dom.getDominated();
    final double[] eTria = dom.getETria();
    start();
    GraphEdge[][] edges = SpineSupport.incident(g);
    boolean[] removed = new boolean[g.n()];
    int[] deg = new int[g.n()];
    for (int v = 0; v < g.n(); v++) {
      deg[v] = g.deg(v);
    }
    int[] mark = new int[g.n()];
    Arrays.fill(mark, -1);
    m_degRem = 0;
    while (!q.isEmpty()) {
      int x = (Integer) q.removeFirst();
      removed[x] = true;
      m_degRem += deg[x] <= 1 ? 1 : 0;
      for (GraphEdge e : edges[x]) {
        int y = e.opposite(x);
        if (!removed[y]) {
          mark[y] = x;
          deg[y]--;
        }
      }
      // every triangle x, y, z is gone: one triangle less on yz (counted from the smaller end)
      for (GraphEdge e : edges[x]) {
        int y = e.opposite(x);
        if (mark[y] != x) {
          continue;
        }
        for (GraphEdge f : edges[y]) {
          int z = f.opposite(y);
          if (y < z && mark[z] == x && !removed[z]) {
            eTria[f.index()]--;
          }
        }
      }
      for (GraphEdge e : edges[x]) {
        int y = e.opposite(x);
        if (mark[y] != x || dominated[y]) {
          continue;
        }
        for (GraphEdge f : edges[y]) {
          int z = f.opposite(y);
          if (!removed[z] && !dominated[z] && deg[y] - 1 == eTria[f.index()]) {
            dominated[y] = true;
            q.add(y);
            break;
          }
        }
      }
    }
    end();
    m_iter = 1;
    SpineSupport.count(this, edges, removed);
  }
}
