// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.N;

import org.calderio.graphml.P.Graph2D;

/** Graph hider (obfuscated name of GraphHider). */
public class O extends GraphHider {
  public O(Graph2D graph) {
    super(graph);
  }
}
