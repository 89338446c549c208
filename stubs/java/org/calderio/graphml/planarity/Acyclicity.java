// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

/** Acyclicity test. */
public final class Acyclicity {
  /** Whether the graph has no directed cycle. */
  public static boolean isAcyclic(org.calderio.graphml.h.i g) {
    return j.a(g);
  }
}
