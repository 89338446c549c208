// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.p;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

/** Single-cycle layouter: all nodes on one circle, in node order, about the graph's center. */
public class f extends org.calderio.graphml.multistage.i {
  /** Free space between two neighbouring nodes on the circle. */
  private static final double GAP = 20;

  public f() {
    setComponentLayouterEnabled(false);
  }

  protected boolean canLayoutCore(Y graph) {
    return true;
  }

  protected void doLayoutCore(Y graph) {
    List<q> order = new ArrayList<q>();
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
      order.add(nc.node());
    }
    placeOnCircle(graph, order);
  }

  /** Puts the nodes on a circle in the given order, wide enough for the largest node. */
  static void placeOnCircle(Y graph, List<q> order) {
    int n = order.size();
    if (n == 0) {
      return;
    }
    java.awt.Rectangle box = graph.getBoundingBox();
    double size = 0;
    for (q v : order) {
      size = Math.max(size, Math.hypot(graph.getWidth(v), graph.getHeight(v)));
    }
    double radius = n == 1 ? 0 : Math.max(50, n * (size + GAP) / (2 * Math.PI));
    for (int i = 0; i < n; i++) {
      double angle = 2 * Math.PI * i / n;
      graph.setCenter(order.get(i), box.getCenterX() + radius * Math.cos(angle), box.getCenterY() + radius * Math.sin(angle));
    }
    for (org.calderio.graphml.h.e ec = graph.edges(); ec.ok(); ec.next()) {
      graph.getEdgeLayout(ec.edge()).clearPoints();
    }
  }
}
