// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import org.calderio.graphml.multistage.LayoutGraph;

/** Puts the nodes of a graph into layers. */
public interface Layerer {
  void layer(LayoutGraph graph, Layering layering, LayerAssignment assignment);
}
