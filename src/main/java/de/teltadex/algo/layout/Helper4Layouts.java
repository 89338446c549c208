package de.teltadex.algo.layout;

import org.calderio.graphml.h.x;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.Y;

/**
 * Layout helpers.
 */
public final class Helper4Layouts {

  private Helper4Layouts() {
  }

  /**
   * Scales the node centres evenly so that the larger side of their bounding box gets the given
   * size, and moves that box's centre to the given point.
   */
  public static void fitGraph(final Y graph, final double size, final t center) {
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      minX = Math.min(minX, graph.getCenterX(nc.node()));
      maxX = Math.max(maxX, graph.getCenterX(nc.node()));
      minY = Math.min(minY, graph.getCenterY(nc.node()));
      maxY = Math.max(maxY, graph.getCenterY(nc.node()));
    }
    final double extent = Math.max(maxX - minX, maxY - minY);
    final double scale = extent > 0 ? size / extent : 1;
    final double midX = (minX + maxX) / 2;
    final double midY = (minY + maxY) / 2;
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      graph.setCenter(nc.node(), center.a() + (graph.getCenterX(nc.node()) - midX) * scale,
          center.b() + (graph.getCenterY(nc.node()) - midY) * scale);
    }
  }
}
