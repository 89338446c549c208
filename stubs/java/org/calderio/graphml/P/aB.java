// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.D;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.multistage.EdgeLayout;
import org.calderio.graphml.view.EdgeLabel;
import org.calderio.graphml.view.EdgeRealizer;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.view.Port;

/**
 * Edge realizer: the drawing data of an edge (line colour and type, arrows, bends, ports, labels, selection) and
 * its path from the source port through the bends to the target port, clipped at the node shapes.
 */
public class aB implements EdgeRealizer, EdgeLayout {
  Color lineColor = Color.BLACK;
  dh lineType = dh.a;
  h sourceArrow = h.a;
  h targetArrow = h.a;
  boolean selected;
  boolean visible = true;
  /** The bends (P.x), from source to target. */
  protected D bends = new D();
  /** The path, computed by calculatePath. */
  protected GeneralPath path;
  boolean dirty = true;
  Port sourcePort = new Port();
  Port targetPort = new Port();
  final List<aA> labels = new ArrayList<>();
  Edge edge;
  Graph2D owner;

  public aB() {
  }

  /** A copy of r's data (without edge and selection). */
  public aB(aB r) {
    if (r == null) {
      return;
    }
    lineColor = r.lineColor;
    lineType = r.lineType;
    sourceArrow = r.sourceArrow;
    targetArrow = r.targetArrow;
    visible = r.visible;
    sourcePort = new Port(r.sourcePort.getOffsetX(), r.sourcePort.getOffsetY());
    targetPort = new Port(r.targetPort.getOffsetX(), r.targetPort.getOffsetY());
    for (Object o : r.bends) {
      x b = (x) o;
      bends.add(new x(this, b.bx, b.by));
    }
    for (aA l : r.labels) {
      aA c;
      try {
        c = l.getClass().getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException | RuntimeException ex) {
        c = new aA();
      }
      c.adoptValues(l);
      labels.add(c);
      c.bindRealizer(this);
    }
  }

  // ---- copies ----

  public aB createCopy() {
    return createCopy(this);
  }

  /** A realizer of this kind with r's data. */
  public aB createCopy(aB r) {
    return (aB) createCopy((EdgeRealizer) r);
  }

  /** A realizer of this kind with r's data (through the class's copy constructor). */
  public EdgeRealizer createCopy(EdgeRealizer r) {
    for (java.lang.reflect.Constructor<?> c : getClass().getConstructors()) {
      Class<?>[] p = c.getParameterTypes();
      if (p.length == 1 && p[0].isInstance(r) && p[0] != Object.class) {
        try {
          return (EdgeRealizer) c.newInstance(r);
        } catch (ReflectiveOperationException ex) {
          break;
        }
      }
    }
    return new aB((aB) r);
  }

  // ---- owner ----

  public Edge getEdge() {
    return edge;
  }

  void bind(Edge e, Graph2D g) {
    edge = e;
    owner = g;
    dirty = true;
  }

  public NodeRealizer getSourceRealizer() {
    return owner == null || edge == null ? null : owner.getRealizer(edge.c());
  }

  public NodeRealizer getTargetRealizer() {
    return owner == null || edge == null ? null : owner.getRealizer(edge.d());
  }

  // ---- style ----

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

  public h getSourceArrow() {
    return sourceArrow;
  }

  public void setSourceArrow(h a) {
    sourceArrow = a == null ? h.a : a;
    repaint();
  }

  public h getTargetArrow() {
    return targetArrow;
  }

  public void setTargetArrow(h a) {
    targetArrow = a == null ? h.a : a;
    repaint();
  }

  /** Sets the target arrow. */
  public void setArrow(h a) {
    setTargetArrow(a);
  }

  /** Scale of the arrow heads. */
  public double getArrowScaleFactor() {
    return 1.0;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean s) {
    selected = s;
    repaint();
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean v) {
    visible = v;
    repaint();
  }

  // ---- labels ----

  public EdgeLabel createEdgeLabel() {
    return new aA();
  }

  /** The first label (created when there is none). */
  public aA getLabel() {
    if (labels.isEmpty()) {
      addLabel(createEdgeLabel());
    }
    return labels.isEmpty() ? null : labels.get(0);
  }

  public aA getLabel(int i) {
    return labels.get(i);
  }

  public int labelCount() {
    return labels.size();
  }

  public void addLabel(aA l) {
    addLabel((EdgeLabel) l);
  }

  public void addLabel(EdgeLabel l) {
    aA a;
    if (l instanceof aA) {
      a = (aA) l;
    } else {
      a = new aA();
      a.adoptValues(l);
    }
    labels.add(a);
    a.bindRealizer(this);
    repaint();
  }

  public String getLabelText() {
    return labels.isEmpty() ? "" : labels.get(0).getText();
  }

  public void setLabelText(String text) {
    getLabel().setText(text == null ? "" : text);
  }

  // ---- bends ----

  public int bendCount() {
    return bends.size();
  }

  public y bends() {
    return new y(bends);
  }

  public x getBend(int i) {
    return (x) bends.get(i);
  }

  public x appendBend(double bx, double by) {
    x b = new x(this, bx, by);
    bends.add(b);
    setDirty();
    return b;
  }

  public void addPoint(double bx, double by) {
    appendBend(bx, by);
  }

  /** Inserts a bend at (bx,by) into the segment there (or appends it). */
  public x insertBend(double bx, double by) {
    int seg = containsSeg(bx, by);
    if (seg > 0 && seg <= bends.size()) {
      return createBend(bx, by, (x) bends.elementAt(seg - 1), 1);
    }
    return appendBend(bx, by);
  }

  /** Creates a bend and inserts it after (type 0) or before (type 1) the reference bend. */
  public x createBend(double bx, double by, x ref, int type) {
    x b = new x(this, bx, by);
    reInsertBend(b, ref, type);
    return b;
  }

  /** Puts the bend back after (offset 0) or before (otherwise) pred; a null pred means the end. */
  public void reInsertBend(x subj, x pred, int offset) {
    if (pred == null || bends.findCell(pred) == null) {
      bends.add(subj);
    } else if (offset == 0) {
      bends.insertAfter(subj, bends.findCell(pred));
    } else {
      bends.insertBefore(subj, bends.findCell(pred));
    }
    setDirty();
  }

  public x removeBend(x b) {
    bends.remove(b);
    setDirty();
    return b;
  }

  public void clearBends() {
    bends.clear();
    setDirty();
  }

  /** The 1-based index of the straight segment (between the path points) near (px,py), or 0. */
  public int containsSeg(double px, double py) {
    List<Point2D> pts = controlPoints();
    for (int k = 1; k < pts.size(); k++) {
      if (Line2D.ptSegDist(pts.get(k - 1).getX(), pts.get(k - 1).getY(), pts.get(k).getX(), pts.get(k).getY(), px,
          py) <= 3) {
        return k;
      }
    }
    return 0;
  }

  // ---- EdgeLayout (bends in absolute coordinates) ----

  public int pointCount() {
    return bends.size();
  }

  public org.calderio.graphml.geom.Point getPoint(int i) {
    x b = getBend(i);
    return new org.calderio.graphml.geom.Point(b.bx, b.by);
  }

  public void setPoint(int i, double px, double py) {
    getBend(i).a(px, py);
  }

  public void clearPoints() {
    clearBends();
  }

  // ---- ports ----

  public Port getSourcePort() {
    return sourcePort;
  }

  public Port getTargetPort() {
    return targetPort;
  }

  public void setPorts(Port s, Port t) {
    sourcePort = s;
    targetPort = t;
    setDirty();
  }

  /** Sets the source port offset (relative to the node center). */
  public void setSourcePoint(org.calderio.graphml.i.t p) {
    sourcePort.b(p.a, p.b);
    setDirty();
  }

  public void setTargetPoint(org.calderio.graphml.i.t p) {
    targetPort.b(p.a, p.b);
    setDirty();
  }

  // ---- path ----

  /** Marks the path for recomputation. */
  public void setDirty() {
    dirty = true;
    repaint();
  }

  /** Source port, bends, target port. */
  List<Point2D> controlPoints() {
    List<Point2D> pts = new ArrayList<>();
    NodeRealizer s = getSourceRealizer(), t = getTargetRealizer();
    if (s != null) {
      pts.add(new Point2D.Double(sourcePort.getX(s), sourcePort.getY(s)));
    }
    for (Object o : bends) {
      pts.add(new Point2D.Double(((x) o).bx, ((x) o).by));
    }
    if (t != null) {
      pts.add(new Point2D.Double(targetPort.getX(t), targetPort.getY(t)));
    }
    return pts;
  }

  /** The path, computed if needed. */
  public GeneralPath getPath() {
    if (dirty || path == null) {
      List<Point2D> pts = controlPoints();
      if (pts.size() >= 2) {
        calculatePath(pts.get(0), pts.get(pts.size() - 1));
      } else {
        path = new GeneralPath();
      }
      dirty = false;
    }
    return path;
  }

  /** Computes path from the ports through the bends, clipped at the node shapes. */
  protected byte calculatePath(Point2D source, Point2D target) {
    path = buildPath(clippedPoints());
    return 0;
  }

  /** Straight segments from the ports through the bends, clipped at the node shapes. */
  public GeneralPath defaultPath() {
    return polyline(clippedPoints());
  }

  List<Point2D> clippedPoints() {
    List<Point2D> pts = controlPoints();
    NodeRealizer s = getSourceRealizer(), t = getTargetRealizer();
    if (pts.size() >= 2 && s != null && t != null) {
      Point2D.Double r = new Point2D.Double();
      if (s.findIntersection(pts.get(0).getX(), pts.get(0).getY(), pts.get(1).getX(), pts.get(1).getY(), r)) {
        pts.set(0, (Point2D) r.clone());
      }
      int n = pts.size();
      if (t.findIntersection(pts.get(n - 1).getX(), pts.get(n - 1).getY(), pts.get(n - 2).getX(),
          pts.get(n - 2).getY(), r)) {
        pts.set(n - 1, (Point2D) r.clone());
      }
    }
    return pts;
  }

  static GeneralPath polyline(List<Point2D> pts) {
    GeneralPath p = new GeneralPath();
    if (!pts.isEmpty()) {
      p.moveTo(pts.get(0).getX(), pts.get(0).getY());
      for (int k = 1; k < pts.size(); k++) {
        p.lineTo(pts.get(k).getX(), pts.get(k).getY());
      }
    }
    return p;
  }

  /** The path through the given points; a polyline here, curves in subclasses. */
  protected GeneralPath buildPath(List<Point2D> pts) {
    return polyline(pts);
  }

  /** The points of the (flattened) path. */
  public List<Point2D> pathPoints() {
    List<Point2D> l = new ArrayList<>();
    double[] c = new double[6];
    for (PathIterator it = getPath().getPathIterator(null, 1.0); !it.isDone(); it.next()) {
      int type = it.currentSegment(c);
      if (type != PathIterator.SEG_CLOSE) {
        l.add(new Point2D.Double(c[0], c[1]));
      }
    }
    return l;
  }

  /** True if (px,py) is within 3 units of the path. */
  public boolean contains(double px, double py) {
    List<Point2D> pts = pathPoints();
    for (int k = 1; k < pts.size(); k++) {
      if (Line2D.ptSegDist(pts.get(k - 1).getX(), pts.get(k - 1).getY(), pts.get(k).getX(), pts.get(k).getY(), px,
          py) <= 3) {
        return true;
      }
    }
    return false;
  }

  public Rectangle2D getBoundingBox() {
    Rectangle2D r = getPath().getBounds2D();
    for (aA l : labels) {
      if (l.isVisible() && !l.getText().isEmpty()) {
        l.calcUnionRect(r);
      }
    }
    return r;
  }

  /** Adds the edge (path and labels) to r (an r of negative width counts as empty). */
  public void calcUnionRect(Rectangle2D r) {
    Rectangle2D b = getBoundingBox();
    if (r.getWidth() < 0) {
      r.setFrame(b);
    } else {
      r.add(b);
    }
  }

  public void repaint() {
    if (owner != null) {
      owner.updateViews();
    }
  }

  // ---- painting ----

  public void paint(Graphics2D g) {
    if (!visible) {
      return;
    }
    GeneralPath p = getPath();
    paintPath(g, p, selected);
    List<Point2D> pts = pathPoints();
    if (pts.size() >= 2) {
      paintArrow(g, targetArrow, pts.get(pts.size() - 2), pts.get(pts.size() - 1));
      paintArrow(g, sourceArrow, pts.get(1), pts.get(0));
    }
    if (selected) {
      g.setColor(Color.RED);
      for (Object o : bends) {
        g.fill(new Rectangle2D.Double(((x) o).bx - 2.5, ((x) o).by - 2.5, 5, 5));
      }
    }
    for (aA l : labels) {
      l.paint(g);
    }
  }

  /** Draws the line (painters of configurable realizers replace this). */
  protected void paintPath(Graphics2D g, GeneralPath p, boolean sel) {
    g.setColor(lineColor == null ? Color.BLACK : lineColor);
    g.setStroke(lineType == null ? new BasicStroke(1f) : lineType);
    g.draw(p);
    if (sel) {
      g.setColor(new Color(255, 0, 0, 90));
      g.setStroke(new BasicStroke((lineType == null ? 1f : lineType.getLineWidth()) + 3f));
      g.draw(p);
    }
  }

  private void paintArrow(Graphics2D g, h arrow, Point2D from, Point2D tip) {
    if (arrow == null || arrow == h.a || arrow.c() == null) {
      return;
    }
    AffineTransform old = g.getTransform();
    g.translate(tip.getX(), tip.getY());
    g.rotate(Math.atan2(tip.getY() - from.getY(), tip.getX() - from.getX()));
    double s = getArrowScaleFactor();
    g.scale(s, s);
    g.setStroke(new BasicStroke(1f));
    arrow.paint(g, lineColor == null ? Color.BLACK : lineColor);
    g.setTransform(old);
  }
}
