package de.caldenia.util;

import de.caldenia.base.Network;
import de.caldenia.visualization.layout.QuickLayouter;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.Y;

/**
 * Layout helpers used after a network has been made or changed.
 */
public class LayoutUtils {

  /**
   * Places the nodes with the quick layout (pivot MDS and stress) and repaints the views.
   */
  public static void doDefaultLayout(Network network) {
    bt graph = network.getGraph2D();
    new QuickLayouter().doLayout(graph);
    graph.updateViews();
  }

  /**
   * The extent of the node centres as {minX, maxX, minY, maxY}; all zero for an empty graph.
   */
  public static double[] getBoundingBox(Y graph) {
    q[] nodes = graph.getNodeArray();
    if (nodes.length == 0) {
      return new double[4];
    }
    double[] box = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
    for (q n : nodes) {
      double x = graph.getCenterX(n);
      double y = graph.getCenterY(n);
      box[0] = Math.min(box[0], x);
      box[1] = Math.max(box[1], x);
      box[2] = Math.min(box[2], y);
      box[3] = Math.max(box[3], y);
    }
    return box;
  }

  /**
   * Maps the node centres linearly onto a box of the given width that starts at the offset. The
   * height keeps the aspect ratio of the drawing, or equals the width when all centres share one x.
   * An axis without extent collapses onto the offset.
   */
  public static void fitGraph(Y graph, double visibleWidth, t offset) {
    double[] box = getBoundingBox(graph);
    double xRange = box[1] - box[0];
    double yRange = box[3] - box[2];
    double visibleHeight = xRange == 0 ? visibleWidth : visibleWidth * yRange / xRange;
    double dx = offset == null ? 0 : offset.a();
    double dy = offset == null ? 0 : offset.b();
    if (xRange == 0) {
      xRange = 1;
      visibleWidth = 0;
    }
    if (yRange == 0) {
      yRange = 1;
      visibleHeight = 0;
    }
    for (q n : graph.getNodeArray()) {
      double x = dx + visibleWidth * (graph.getCenterX(n) - box[0]) / xRange;
      double y = dy + visibleHeight * (graph.getCenterY(n) - box[2]) / yRange;
      graph.setCenter(n, x, y);
    }
  }
}
