// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.u;

import org.calderio.graphml.multistage.CoreLayouter;
import org.calderio.graphml.multistage.LayoutGraph;

/** Node overlap removal: pushes nodes apart until their boxes keep a minimal distance. */
public class k implements CoreLayouter {
  private final double minimalDistance;

  public k(double minimalDistance) {
    this.minimalDistance = minimalDistance;
  }

  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  public void doLayout(LayoutGraph graph) {
    removeOverlaps(graph, minimalDistance, null);
  }

  /**
   * Repeatedly moves each overlapping pair apart along the axis where they overlap least (half each,
   * or all of it when the other node is fixed). Nodes not marked by a given subset stay fixed.
   */
  static void removeOverlaps(LayoutGraph graph, double distance, org.calderio.graphml.h.DataProvider movable) {
    int n = graph.N();
    org.calderio.graphml.h.q[] nodes = new org.calderio.graphml.h.q[n];
    double[][] box = new double[n][4];
    boolean[] fixed = new boolean[n];
    int c = 0;
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next(), c++) {
      nodes[c] = nc.node();
      box[c][0] = graph.getCenterX(nodes[c]);
      box[c][1] = graph.getCenterY(nodes[c]);
      box[c][2] = graph.getWidth(nodes[c]) / 2 + distance / 2;
      box[c][3] = graph.getHeight(nodes[c]) / 2 + distance / 2;
      fixed[c] = movable != null && !movable.getBool(nodes[c]);
    }
    for (int round = 0; round < 200; round++) {
      boolean moved = false;
      for (int i = 0; i < n; i++) {
        for (int j = i + 1; j < n; j++) {
          if (fixed[i] && fixed[j]) {
            continue;
          }
          double ox = box[i][2] + box[j][2] - Math.abs(box[i][0] - box[j][0]);
          double oy = box[i][3] + box[j][3] - Math.abs(box[i][1] - box[j][1]);
          if (ox <= 1e-9 || oy <= 1e-9) {
            continue;
          }
          int axis = ox < oy ? 0 : 1;
          double push = Math.min(ox, oy) + 1e-3;
          double sign = box[i][axis] < box[j][axis] || box[i][axis] == box[j][axis] && i < j ? -1 : 1;
          double si = fixed[i] ? 0 : fixed[j] ? 1 : 0.5;
          box[i][axis] += sign * push * si;
          box[j][axis] -= sign * push * (1 - si);
          moved = true;
        }
      }
      if (!moved) {
        break;
      }
    }
    for (int i = 0; i < n; i++) {
      graph.setCenter(nodes[i], box[i][0], box[i][1]);
    }
  }
}
