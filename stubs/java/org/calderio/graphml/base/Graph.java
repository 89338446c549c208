// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** The graph (clear name). */
public class Graph extends org.calderio.graphml.h.i {
  public Graph() {
  }

  /** A copy of the structure of the given graph. */
  public Graph(org.calderio.graphml.h.i g) {
    super(g);
  }

  @Override
  public org.calderio.graphml.h.i createGraph() {
    return new Graph();
  }
}
