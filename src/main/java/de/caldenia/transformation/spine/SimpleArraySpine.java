package de.caldenia.transformation.spine;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Removes the vertices queued by the Dominance one at a time; after each removal the remaining
 * neighbours of the removed vertex are tested again, by comparing neighbourhoods, and queued if
 * dominated.
 */
public class SimpleArraySpine extends Spine {

  public SimpleArraySpine() {
    super("Simple Spine Array");
  }

  @Override
  public void calcSpine(DirAcyGraph g, Dominance dom) {
    final LinkedList q = dom.getQueue();
    final boolean[] dominated = dom.getDominated();
    start();
    GraphEdge[][] edges = SpineSupport.incident(g);
    boolean[] removed = new boolean[g.n()];
    int[] mark = new int[g.n()];
    Arrays.fill(mark, -1);
    int stamp = 0;
    while (!q.isEmpty()) {
      int x = (Integer) q.removeFirst();
      removed[x] = true;
      for (GraphEdge e : edges[x]) {
        int y = e.opposite(x);
        if (removed[y] || dominated[y]) {
          continue;
        }
        for (GraphEdge f : edges[y]) {
          int z = f.opposite(y);
          if (!removed[z] && !dominated[z]
              && SpineSupport.dominates(edges, removed, mark, stamp++, z, y)) {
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
