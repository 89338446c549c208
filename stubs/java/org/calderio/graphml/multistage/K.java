// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

import org.calderio.graphml.geom.Dimension;
import org.calderio.graphml.geom.OrientedRectangle;
import org.calderio.graphml.view.NodeRealizer;

/**
 * Edge-opposite node label model: the label sits outside the node on the side away from its edges
 * (north when the node has no edges or is not bound to a graph).
 */
public class K implements NodeLabelModel {
  private static final int[] BY_OCTANT = {8, 128, 32, 64, 16, 2, 1, 4};
  private final LayoutGraph graph;
  private final Object node;

  public K(LayoutGraph graph, Object node) {
    this.graph = graph;
    this.node = node;
  }

  public Object getDefaultParameter() {
    return Integer.valueOf(0);
  }

  public Object createModelParameter(OrientedRectangle bounds, NodeRealizer realizer) {
    return Integer.valueOf(0);
  }

  public OrientedRectangle getLabelPlacement(Dimension size, NodeRealizer realizer, Object parameter) {
    int flag = 1;
    if (graph != null && node instanceof org.calderio.graphml.h.q) {
      org.calderio.graphml.h.q v = (org.calderio.graphml.h.q) node;
      double sx = 0, sy = 0;
      for (org.calderio.graphml.h.e ec = v.j(); ec.ok(); ec.next()) {
        org.calderio.graphml.h.q o = ec.edge().a(v);
        double dx = graph.getCenterX(o) - graph.getCenterX(v);
        double dy = graph.getCenterY(o) - graph.getCenterY(v);
        double len = Math.hypot(dx, dy);
        if (len > 0) {
          sx -= dx / len;
          sy -= dy / len;
        }
      }
      if (Math.hypot(sx, sy) > 1e-6) {
        // screen angle clockwise from east, in octants
        int octant = (int) Math.floorMod(Math.round(Math.atan2(sy, sx) / (Math.PI / 4)), 8L);
        flag = BY_OCTANT[octant];
      }
    }
    double[] p = E.place(flag, realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight(),
        size.getWidth(), size.getHeight(), 4);
    return NodeLabelModel.box(p[0], p[1], size.getWidth(), size.getHeight());
  }
}
