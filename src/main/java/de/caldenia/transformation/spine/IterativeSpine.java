/*
 * Sweeps the vertices in index order, testing each remaining one against its remaining neighbours
 * with SpineSupport.dominates, then stores the surviving vertex and edge counts through
 * SpineSupport.count.
 */
package de.caldenia.transformation.spine;

import java.util.Arrays;

/**
 * Passes over all vertices, removing each one a remaining neighbour dominates, until a pass
 * removes none; m_iter counts the passes.
 */
public class IterativeSpine extends Spine {

  public IterativeSpine() {
    super("Iterative Spine");
  }

  @Override
  public void calcSpine(DirAcyGraph g, Dominance dom) {
    start();
    GraphEdge[][] edges = SpineSupport.incident(g);
    boolean[] removed = new boolean[g.n()];
    int[] mark = new int[g.n()];
    Arrays.fill(mark, -1);
    // Each dominates call takes a fresh stamp, so marks left by earlier calls never match and mark
    // needs no clearing.
    int stamp = 0;
    boolean changed = true;
    m_iter = 0;
    while (changed) {
      changed = false;
      m_iter++;
      for (int y = 0; y < g.n(); y++) {
        if (removed[y]) {
          continue;
        }
        for (GraphEdge e : edges[y]) {
          int z = e.opposite(y);
          // A vertex removed earlier in this pass already counts as gone here, so later tests in
          // the same pass see it.
          if (!removed[z] && SpineSupport.dominates(edges, removed, mark, stamp++, z, y)) {
            removed[y] = true;
            changed = true;
            break;
          }
        }
      }
    }
    end();
    SpineSupport.count(this, edges, removed);
  }
}
