// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.graph;

/** An edge as seen by the drawing code. */
public interface Edge {
  org.calderio.graphml.h.Node source();
  org.calderio.graphml.h.Node target();
  org.calderio.graphml.h.i getGraph();
}
