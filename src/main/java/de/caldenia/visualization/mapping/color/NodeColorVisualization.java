/*
 * Node side of the colour mapping: without EdgeVisualization, ColorVisualization takes its items
 * from getNodes, keeps their colours in a node map of the network's graph and sets each as the
 * node's fill colour.
 */
package de.caldenia.visualization.mapping.color;

import de.caldenia.visualization.mapping.NodeVisualization;

import java.awt.Color;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.q;

/**
 * Changes the fill colour of the nodes.
 */
public class NodeColorVisualization extends ColorVisualization implements NodeVisualization {

  public NodeColorVisualization() {
    super("Property.NodeColor");
  }

  @Override
  protected b createMap() {
    return network.getGraph2D().createNodeMap();
  }

  @Override
  protected void disposeMap(final b map) {
    // The map comes from createMap in the same run, so the cast to A_2 holds.
    network.getGraph2D().disposeNodeMap((A_2) map);
  }

  @Override
  protected void setColor(final Object item, final Color color) {
    network.getGraph2D().getRealizer((q) item).setFillColor(color);
  }

  public String getName() {
    return "Node Color";
  }
}
