// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.J;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import org.calderio.graphml.multistage.CoreLayouterBase;
import org.calderio.graphml.multistage.LayoutGraph;
import org.calderio.graphml.multistage.Y;

/**
 * Graph transformer stage: after its core layouter (if any) it mirrors, rotates, scales or
 * translates the node centers and bends. Operations: 0 mirror at the x-axis (y flips), 1 mirror at
 * the y-axis (x flips), 2 rotate, 3 scale, 4 translate; any other value leaves the graph as it is.
 * Mirror, rotation and scaling work about the center of the graph's bounding box.
 */
public class a extends CoreLayouterBase {
  private int operation;
  private double angle;
  private boolean scaleNodeSize;
  private double factor = 1;
  private double dx;
  private double dy;

  public void a(int operation) {
    this.operation = operation;
  }

  /** Rotation angle in degrees, clockwise on the screen. */
  public void a(double angle) {
    this.angle = angle;
  }

  /** Whether scaling changes the node sizes too. */
  public void a(boolean scaleNodeSize) {
    this.scaleNodeSize = scaleNodeSize;
  }

  /** Scale factor. */
  public void b(double factor) {
    this.factor = factor;
  }

  public void doLayout(LayoutGraph graph) {
    doLayoutCore(graph);
    doLayoutCore((Y) graph);
  }

  /** Applies the transformation alone. */
  public void doLayoutCore(Y graph) {
    Rectangle box = graph.getBoundingBox();
    double cx = box.getCenterX();
    double cy = box.getCenterY();
    AffineTransform t = new AffineTransform();
    switch (operation) {
      case 0:
        t.translate(cx, cy);
        t.scale(1, -1);
        t.translate(-cx, -cy);
        break;
      case 1:
        t.translate(cx, cy);
        t.scale(-1, 1);
        t.translate(-cx, -cy);
        break;
      case 2:
        t = AffineTransform.getRotateInstance(Math.toRadians(angle), cx, cy);
        break;
      case 3:
        t.translate(cx, cy);
        t.scale(factor, factor);
        t.translate(-cx, -cy);
        if (scaleNodeSize) {
          for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
            graph.setSize(nc.node(), graph.getWidth(nc.node()) * Math.abs(factor), graph.getHeight(nc.node()) * Math.abs(factor));
          }
        }
        break;
      case 4:
        t.translate(dx, dy);
        break;
      default:
        return;
    }
    LayoutGraph.transform(graph, t, null);
  }

  /**
   * The rotation angle in degrees (0 to 179) that makes the graph's bounding box fit best into a
   * rectangle of the given size, i.e. needs the least shrinking.
   */
  public static double b(Y graph, double width, double height) {
    int n = graph.N();
    double[] x = new double[n];
    double[] y = new double[n];
    int i = 0;
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next(), i++) {
      x[i] = graph.getCenterX(nc.node());
      y[i] = graph.getCenterY(nc.node());
    }
    double best = 0;
    double bestFit = -1;
    for (int deg = 0; deg < 180; deg++) {
      double c = Math.cos(Math.toRadians(deg));
      double s = Math.sin(Math.toRadians(deg));
      double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
      for (int j = 0; j < n; j++) {
        double rx = c * x[j] - s * y[j];
        double ry = s * x[j] + c * y[j];
        minX = Math.min(minX, rx);
        maxX = Math.max(maxX, rx);
        minY = Math.min(minY, ry);
        maxY = Math.max(maxY, ry);
      }
      double fit = n == 0 ? 1 : Math.min(width / Math.max(1, maxX - minX), height / Math.max(1, maxY - minY));
      if (fit > bestFit + 1e-9) {
        bestFit = fit;
        best = deg;
      }
    }
    return best;
  }

  /** Moves the whole graph by (dx, dy). */
  public static void c(Y graph, double dx, double dy) {
    a t = new a();
    t.a(4);
    t.dx = dx;
    t.dy = dy;
    t.doLayoutCore(graph);
  }
}
