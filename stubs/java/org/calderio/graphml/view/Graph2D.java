// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** Drawable graph (clear name); all members are those of P.Graph2D. */
public class Graph2D extends org.calderio.graphml.P.Graph2D {
  public Graph2D() {
  }

  public Graph2D(org.calderio.graphml.P.Graph2D g) {
    super(g);
  }
}
