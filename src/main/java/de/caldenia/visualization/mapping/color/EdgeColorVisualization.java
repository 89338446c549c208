/*
 * Link side of the colour mapping: implementing EdgeVisualization makes ColorVisualization take
 * its items from getEdges, keep their colours in an edge map of the network's graph and set each
 * as the link's line colour.
 */
package de.caldenia.visualization.mapping.color;

import de.caldenia.visualization.mapping.EdgeVisualization;

import java.awt.Color;

import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;

/**
 * Changes the line colour of the links.
 */
public class EdgeColorVisualization extends ColorVisualization implements EdgeVisualization {

  public EdgeColorVisualization() {
    super("Property.EdgeColor");
  }

  @Override
  protected b createMap() {
    return network.getGraph2D().createEdgeMap();
  }

  @Override
  protected void disposeMap(final b map) {
    // The map comes from createMap in the same run, so the cast to h holds.
    network.getGraph2D().disposeEdgeMap((h) map);
  }

  @Override
  protected void setColor(final Object item, final Color color) {
    network.getGraph2D().getRealizer((d) item).setLineColor(color);
  }

  public String getName() {
    return "Link Color";
  }
}
