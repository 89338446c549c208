// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

/** st-ordering (see {@link p}). */
public class StOrderer {
  public static void computeOrder(org.calderio.graphml.h.i g, int[] order, org.calderio.graphml.h.d stEdge) {
    p.a(g, order, stEdge);
  }
}
