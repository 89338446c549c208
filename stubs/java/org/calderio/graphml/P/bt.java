// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

/** Drawable graph (obfuscated name); the graph of every network. */
public class bt extends org.calderio.graphml.view.Graph2D {
  public bt() {
  }

  /** A copy of g: nodes, edges and copies of their realizers. */
  public bt(org.calderio.graphml.P.Graph2D g) {
    super(g);
  }
}
