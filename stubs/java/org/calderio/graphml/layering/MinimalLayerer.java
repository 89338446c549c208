// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import org.calderio.graphml.multistage.LayoutGraph;

/** Runs another layerer and then drops the layers it left empty. */
public class MinimalLayerer implements Layerer {
  private final Layerer layerer;

  public MinimalLayerer(Layerer layerer) {
    this.layerer = layerer;
  }

  public void layer(LayoutGraph graph, Layering layering, LayerAssignment assignment) {
    layerer.layer(graph, layering, assignment);
    for (int i = layering.layerCount() - 1; i >= 0; i--) {
      if (layering.layer(i).nodes().isEmpty()) {
        layering.removeLayer(i);
      }
    }
  }
}
