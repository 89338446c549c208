// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.i.t;

/**
 * Graph with a box per node (upper left corner and size) and bends per edge. All geometry goes
 * through getNodeLayout(node) and getEdgeLayout(edge); a drawable graph returns its realizers there.
 */
public class LayoutGraph extends org.calderio.graphml.base.Graph implements LayoutContext {
  /** Control flag read by the multi-stage layouter; always 0. */
  public static int controlFlag;

  private final Map<Object, Box> boxes = new HashMap<Object, Box>();
  private final Map<Object, Bends> bends = new HashMap<Object, Bends>();

  public LayoutGraph() {
  }

  @Override
  protected org.calderio.graphml.h.Node copyNode(org.calderio.graphml.h.Node original) {
    org.calderio.graphml.h.Node v = super.copyNode(original);
    if (original.getGraph() instanceof LayoutGraph) {
      al l = ((LayoutGraph) original.getGraph()).getNodeLayout(original);
      NodeLayout c = getNodeLayout(v);
      c.setSize(l.getWidth(), l.getHeight());
      c.setLocation(l.getX(), l.getY());
    }
    return v;
  }

  @Override
  protected org.calderio.graphml.h.Edge copyEdge(org.calderio.graphml.h.Edge original, q s, q t) {
    org.calderio.graphml.h.Edge e = super.copyEdge(original, s, t);
    if (original.getGraph() instanceof LayoutGraph) {
      EdgeLayout l = ((LayoutGraph) original.getGraph()).getEdgeLayout(original);
      EdgeLayout c = getEdgeLayout(e);
      for (int i = 0; i < l.pointCount(); i++) {
        c.addPoint(l.getPoint(i).a, l.getPoint(i).b);
      }
    }
    return e;
  }

  /** The node's box; a new node is 30 by 30 at the origin. */
  public NodeLayout getNodeLayout(Object node) {
    Box b = boxes.get(node);
    if (b == null) {
      b = new Box(0, 0, 30, 30);
      boxes.put(node, b);
    }
    return b;
  }

  /** The edge's bends; a new edge has none. */
  public EdgeLayout getEdgeLayout(Object edge) {
    Bends b = bends.get(edge);
    if (b == null) {
      b = new Bends();
      bends.put(edge, b);
    }
    return b;
  }

  public NodeLayout getLayout(q node) {
    return getNodeLayout(node);
  }

  public EdgeLayout getLayout(d edge) {
    return getEdgeLayout(edge);
  }

  public double getX(q node) {
    return getNodeLayout(node).getX();
  }

  public double getY(q node) {
    return getNodeLayout(node).getY();
  }

  public double getWidth(q node) {
    return getNodeLayout(node).getWidth();
  }

  public double getHeight(q node) {
    return getNodeLayout(node).getHeight();
  }

  public double getCenterX(q node) {
    NodeLayout l = getNodeLayout(node);
    return l.getX() + l.getWidth() / 2;
  }

  public double getCenterY(q node) {
    NodeLayout l = getNodeLayout(node);
    return l.getY() + l.getHeight() / 2;
  }

  public org.calderio.graphml.geom.Point getCenter(q node) {
    return new org.calderio.graphml.geom.Point(getCenterX(node), getCenterY(node));
  }

  public void setCenter(q node, double x, double y) {
    NodeLayout l = getNodeLayout(node);
    l.setLocation(x - l.getWidth() / 2, y - l.getHeight() / 2);
  }

  public void setCenter(q node, t center) {
    setCenter(node, center.a, center.b);
  }

  public void setLocation(q node, double x, double y) {
    getNodeLayout(node).setLocation(x, y);
  }

  public void moveBy(q node, double dx, double dy) {
    NodeLayout l = getNodeLayout(node);
    l.setLocation(l.getX() + dx, l.getY() + dy);
  }

  /** Changes the size and keeps the center. */
  public void setSize(q node, double width, double height) {
    double cx = getCenterX(node);
    double cy = getCenterY(node);
    NodeLayout l = getNodeLayout(node);
    l.setSize(width, height);
    l.setLocation(cx - width / 2, cy - height / 2);
  }

  public void setSize(q node, org.calderio.graphml.i.q size) {
    setSize(node, size.a(), size.b());
  }

  public org.calderio.graphml.i.q getSize(q node) {
    return new org.calderio.graphml.i.q(getWidth(node), getHeight(node));
  }

  /** The box around all nodes and bends; an empty graph gives an empty rectangle at the origin. */
  public java.awt.Rectangle getBoundingBox() {
    java.awt.geom.Rectangle2D r = null;
    for (org.calderio.graphml.h.x nc = nodes(); nc.ok(); nc.next()) {
      NodeLayout l = getNodeLayout(nc.node());
      java.awt.geom.Rectangle2D.Double b = new java.awt.geom.Rectangle2D.Double(l.getX(), l.getY(), l.getWidth(), l.getHeight());
      if (r == null) {
        r = b;
      } else {
        r.add(b);
      }
    }
    for (org.calderio.graphml.h.e ec = edges(); ec.ok(); ec.next()) {
      EdgeLayout l = getEdgeLayout(ec.edge());
      for (int i = 0; i < l.pointCount(); i++) {
        t p = l.getPoint(i);
        if (r == null) {
          r = new java.awt.geom.Rectangle2D.Double(p.a, p.b, 0, 0);
        } else {
          r.add(p.a, p.b);
        }
      }
    }
    return r == null ? new java.awt.Rectangle() : r.getBounds();
  }

  /**
   * Moves the node centers and bends of a graph by a transform. With a node subset, only the marked
   * nodes move, and only the bends of edges whose both ends are marked.
   */
  public static void transform(LayoutGraph graph, AffineTransform tr, org.calderio.graphml.h.DataProvider subset) {
    Point2D.Double p = new Point2D.Double();
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
      q n = nc.node();
      if (subset == null || subset.getBool(n)) {
        p.setLocation(graph.getCenterX(n), graph.getCenterY(n));
        tr.transform(p, p);
        graph.setCenter(n, p.x, p.y);
      }
    }
    for (org.calderio.graphml.h.e ec = graph.edges(); ec.ok(); ec.next()) {
      d e = ec.edge();
      if (subset == null || subset.getBool(e.c()) && subset.getBool(e.d())) {
        EdgeLayout l = graph.getEdgeLayout(e);
        for (int i = 0; i < l.pointCount(); i++) {
          t b = l.getPoint(i);
          p.setLocation(b.a, b.b);
          tr.transform(p, p);
          l.setPoint(i, p.x, p.y);
        }
      }
    }
  }

  /** Node box record. */
  static final class Box implements NodeLayout {
    private double x, y, w, h;

    Box(double x, double y, double w, double h) {
      this.x = x;
      this.y = y;
      this.w = w;
      this.h = h;
    }

    public double getX() {
      return x;
    }

    public double getY() {
      return y;
    }

    public double getWidth() {
      return w;
    }

    public double getHeight() {
      return h;
    }

    public void setLocation(double x, double y) {
      this.x = x;
      this.y = y;
    }

    public void setSize(double w, double h) {
      this.w = w;
      this.h = h;
    }
  }

  /** Edge bend list. */
  static final class Bends implements EdgeLayout {
    private final ArrayList<double[]> points = new ArrayList<double[]>();

    public int pointCount() {
      return points.size();
    }

    public t getPoint(int index) {
      double[] p = points.get(index);
      return new t(p[0], p[1]);
    }

    public void setPoint(int index, double x, double y) {
      points.set(index, new double[] {x, y});
    }

    public void addPoint(double x, double y) {
      points.add(new double[] {x, y});
    }

    public void clearPoints() {
      points.clear();
    }
  }
}
