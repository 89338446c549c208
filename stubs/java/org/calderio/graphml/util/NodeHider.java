// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

/** Hides nodes (with their edges) and edges, and puts them back in unhideAll(). */
public class NodeHider extends GraphHider {
  public NodeHider(org.calderio.graphml.h.i graph) {
    super(graph);
  }
}
