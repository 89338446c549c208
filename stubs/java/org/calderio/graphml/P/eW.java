// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.Node;
import org.calderio.graphml.multistage.NodeLayout;
import org.calderio.graphml.view.NodeLabel;
import org.calderio.graphml.view.NodeRealizer;

/**
 * Node realizer: the drawing data of a node (frame x/y/width/height with x,y the top-left corner, fill colours,
 * border colour and line type, transparency, visibility, selection, labels). Every geometry setter changes the
 * fields directly, so subclasses may override each one without the others running twice.
 */
public abstract class eW implements NodeLayout, aZ {
  /** Hot-spot index returned by hotSpotHit when no hot spot is hit. */
  public static int z = -1;

  protected double x;
  protected double y;
  protected double width = 30;
  protected double height = 30;
  Color fillColor = new Color(204, 204, 255);
  Color fillColor2;
  Color lineColor = Color.BLACK;
  dh lineType = dh.a;
  boolean transparent;
  boolean visible = true;
  boolean selected;
  final List<NodeLabel> labels = new ArrayList<>();
  Node node;
  Graph2D owner;

  protected eW() {
  }

  /** A copy of r's data (without node and selection). */
  protected eW(eW r) {
    if (r == null) {
      return;
    }
    x = r.x;
    y = r.y;
    width = r.width;
    height = r.height;
    fillColor = r.fillColor;
    fillColor2 = r.fillColor2;
    lineColor = r.lineColor;
    lineType = r.lineType;
    transparent = r.transparent;
    visible = r.visible;
    for (NodeLabel l : r.labels) {
      NodeLabel c;
      try {
        c = l.getClass().getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException | RuntimeException ex) {
        c = new eE();
      }
      c.adoptValues(l);
      labels.add(c);
      c.bindRealizer((NodeRealizer) this);
    }
  }

  // ---- copies ----

  public NodeRealizer createCopy() {
    return (NodeRealizer) createCopy(this);
  }

  /** A realizer of this kind with r's data. */
  public abstract eW createCopy(eW r);

  // ---- owner ----

  public Node getNode() {
    return node;
  }

  public Graph2D getOwnerGraph() {
    return owner;
  }

  void bind(Node n, Graph2D g) {
    node = n;
    owner = g;
  }

  // ---- geometry ----

  /** Sets the frame; called by every geometry setter. */
  private void frame(double nx, double ny, double nw, double nh) {
    boolean resized = nw != width || nh != height;
    x = nx;
    y = ny;
    width = nw;
    height = nh;
    boundsChanged(resized);
    for (NodeLabel l : labels) {
      if (resized) {
        l.setSizeDirty();
      }
      l.setOffsetDirty();
    }
    if (owner != null) {
      owner.nodeBoundsChanged(node);
    }
    repaint();
  }

  /** Called after the frame changed (shape realizers update their shape). */
  protected void boundsChanged(boolean resized) {
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public double getCenterX() {
    return x + width / 2;
  }

  public double getCenterY() {
    return y + height / 2;
  }

  public void setX(double nx) {
    frame(nx, y, width, height);
  }

  public void setY(double ny) {
    frame(x, ny, width, height);
  }

  public void setLocation(double nx, double ny) {
    frame(nx, ny, width, height);
  }

  public void setCenter(double cx, double cy) {
    frame(cx - width / 2, cy - height / 2, width, height);
  }

  public void setCenterX(double cx) {
    frame(cx - width / 2, y, width, height);
  }

  public void setCenterY(double cy) {
    frame(x, cy - height / 2, width, height);
  }

  public void moveBy(double dx, double dy) {
    frame(x + dx, y + dy, width, height);
  }

  /** Sets the size, keeping the top-left corner. */
  public void setSize(double w, double h) {
    frame(x, y, w, h);
  }

  public void setWidth(double w) {
    frame(x, y, w, height);
  }

  public void setHeight(double h) {
    frame(x, y, width, h);
  }

  public void setFrame(double nx, double ny, double w, double h) {
    frame(nx, ny, w, h);
  }

  public Rectangle2D.Double getBoundingBox() {
    return new Rectangle2D.Double(x, y, width, height);
  }

  /** Adds the node and its labels to r (an r of negative width counts as empty). */
  public void calcUnionRect(Rectangle2D r) {
    if (r.getWidth() < 0) {
      r.setFrame(x, y, width, height);
    } else {
      r.add(getBoundingBox());
    }
    for (NodeLabel l : labels) {
      if (l.isVisible() && !l.getText().isEmpty()) {
        l.calcUnionRect(r);
      }
    }
  }

  public boolean intersects(double rx, double ry, double rw, double rh) {
    return getBoundingBox().intersects(rx, ry, rw, rh);
  }

  /**
   * Where the segment from (x1,y1) (inside) to (x2,y2) (outside) leaves the node's shape; the point goes to result.
   * False if the first point is not inside.
   */
  public boolean findIntersection(double x1, double y1, double x2, double y2, java.awt.geom.Point2D result) {
    return clip(getOutline(), x1, y1, x2, y2, result);
  }

  /** Like findIntersection, with the bounding box instead of the shape. */
  public boolean findBBIntersection(double x1, double y1, double x2, double y2, java.awt.geom.Point2D result) {
    return clip(getBoundingBox(), x1, y1, x2, y2, result);
  }

  private static boolean clip(Shape s, double x1, double y1, double x2, double y2, java.awt.geom.Point2D result) {
    if (!s.contains(x1, y1) || s.contains(x2, y2)) {
      return false;
    }
    double lo = 0, hi = 1;
    for (int k = 0; k < 30; k++) {
      double mid = (lo + hi) / 2;
      if (s.contains(x1 + mid * (x2 - x1), y1 + mid * (y2 - y1))) {
        lo = mid;
      } else {
        hi = mid;
      }
    }
    result.setLocation(x1 + hi * (x2 - x1), y1 + hi * (y2 - y1));
    return true;
  }

  /** True if (px,py) lies in the node's shape. */
  public boolean contains(double px, double py) {
    return getOutline().contains(px, py) || getBoundingBox().contains(px, py);
  }

  /** The hot spot at (px,py): 0 NW, 1 N, 2 NE, 3 SW, 4 S, 5 SE, 6 W, 7 E, or -1. */
  public byte hotSpotHit(double px, double py) {
    double[][] spots = hotSpots();
    for (int k = 0; k < spots.length; k++) {
      if (Math.abs(px - spots[k][0]) <= 4 && Math.abs(py - spots[k][1]) <= 4) {
        return (byte) k;
      }
    }
    return (byte) -1;
  }

  private double[][] hotSpots() {
    double r = x + width, b = y + height, mx = x + width / 2, my = y + height / 2;
    return new double[][] {{x, y}, {mx, y}, {r, y}, {x, b}, {mx, b}, {r, b}, {x, my}, {r, my}};
  }

  // ---- style ----

  public Color getFillColor() {
    return fillColor;
  }

  public void setFillColor(Color c) {
    fillColor = c;
    repaint();
  }

  public Color getFillColor2() {
    return fillColor2;
  }

  public void setFillColor2(Color c) {
    fillColor2 = c;
    repaint();
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color c) {
    lineColor = c;
    repaint();
  }

  public dh getLineType() {
    return lineType;
  }

  public void setLineType(org.calderio.graphml.view.LineType t) {
    lineType = (dh) t;
    repaint();
  }

  public boolean isTransparent() {
    return transparent;
  }

  public void setTransparent(boolean t) {
    transparent = t;
    repaint();
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean v) {
    visible = v;
    repaint();
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean s) {
    selected = s;
    repaint();
  }

  // ---- labels ----

  /** The first label (created when there is none). */
  public NodeLabel getLabel() {
    if (labels.isEmpty()) {
      NodeLabel l = createNodeLabel();
      labels.add(l);
      l.bindRealizer((NodeRealizer) this);
    }
    return labels.get(0);
  }

  public NodeLabel getLabel(int i) {
    return i == 0 ? getLabel() : labels.get(i);
  }

  public int labelCount() {
    return labels.size();
  }

  /** Replaces the first label. */
  public void setLabel(NodeLabel l) {
    if (labels.isEmpty()) {
      labels.add(l);
    } else {
      labels.set(0, l);
    }
    l.bindRealizer((NodeRealizer) this);
    repaint();
  }

  public void addLabel(NodeLabel l) {
    labels.add(l);
    l.bindRealizer((NodeRealizer) this);
  }

  public NodeLabel createNodeLabel() {
    return new eE();
  }

  public String getLabelText() {
    return getLabel().getText();
  }

  public void setLabelText(String text) {
    getLabel().setText(text == null ? "" : text);
  }

  public void labelBoundsChanged(NodeLabel l) {
    repaint();
  }

  // ---- painting ----

  /** Repaints the views of the owning graph. */
  public void repaint() {
    if (owner != null) {
      owner.updateViews();
    }
  }

  /** The outline in world coordinates. */
  public Shape getOutline() {
    return new Rectangle2D.Double(x, y, width, height);
  }

  public void paint(Graphics2D g) {
    if (visible) {
      paintNode(g);
    }
  }

  protected void paintNode(Graphics2D g) {
    if (selected) {
      paintHotSpots(g);
    }
    paintFilledShape(g);
    paintShapeBorder(g);
    paintText(g);
  }

  protected void paintFilledShape(Graphics2D g) {
    if (transparent || fillColor == null) {
      return;
    }
    if (fillColor2 != null) {
      g.setPaint(new GradientPaint((float) x, (float) y, fillColor, (float) (x + width), (float) (y + height), fillColor2));
    } else {
      g.setColor(fillColor);
    }
    g.fill(getOutline());
  }

  protected void paintShapeBorder(Graphics2D g) {
    if (lineColor == null && !selected) {
      return;
    }
    g.setStroke(lineType == null ? new BasicStroke(1f) : lineType);
    g.setColor(lineColor == null ? Color.BLACK : lineColor);
    g.draw(getOutline());
  }

  protected void paintHotSpots(Graphics2D g) {
    g.setColor(Color.DARK_GRAY);
    for (double[] p : hotSpots()) {
      g.fill(new Rectangle2D.Double(p[0] - 2.5, p[1] - 2.5, 5, 5));
    }
  }

  protected void paintPorts(Graphics2D g) {
  }

  protected void paintText(Graphics2D g) {
    for (NodeLabel l : labels) {
      l.paint(g);
    }
  }
}
