// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.geom.Point2D;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.geom.Location;
import org.calderio.graphml.geom.OrientedBox;
import org.calderio.graphml.geom.OrientedRectangle;
import org.calderio.graphml.geom.Rectangle;
import org.calderio.graphml.graph.Edge;
import org.calderio.graphml.multistage.EdgeLabelModel;

/**
 * Edge label. Models: 0 two positions, 1 centered, 2 six positions, 3 three centered, 4 free, 5 side slider,
 * 6 center slider. Positions: 10 head, 11 tail, 12 center, 13 source-side head, 14 target-side head, 15 source-side
 * tail, 16 target-side tail, 17 source-side center, 18 target-side center, 24 dynamic, 99 anywhere.
 */
public class EdgeLabel extends BaseLabel {
  public static final byte TWO_POS = 0, CENTERED = 1, SIX_POS = 2, THREE_CENTER = 3, FREE = 4, SIDE_SLIDER = 5,
      CENTER_SLIDER = 6;
  public static final byte HEAD = 10, TAIL = 11, CENTER = 12, SHEAD = 13, THEAD = 14, STAIL = 15, TTAIL = 16,
      SCENTER = 17, TCENTER = 18, DYNAMIC = 24, ANYWHERE = 99;

  aB realizer;
  private double distance = 2;
  private double ratio = 0.5;
  private double freeX, freeY;
  private byte preferredPlacement;
  private EdgeLabelModel labelModel;

  public EdgeLabel() {
    this("");
  }

  public EdgeLabel(String text) {
    this(text, CENTERED);
  }

  /** Sets the label's own state only (no overridable call, so a subclass may forward its setters). */
  public EdgeLabel(String text, byte model) {
    initModel(model);
    this.text = text == null ? "" : text;
  }

  public void setModel(byte m) {
    initModel(m);
    setOffsetDirty();
  }

  private void initModel(byte m) {
    model = m;
    switch (m) {
      case TWO_POS:
      case SIX_POS:
        placement = HEAD;
        break;
      case FREE:
        placement = ANYWHERE;
        break;
      case SIDE_SLIDER:
      case CENTER_SLIDER:
        placement = DYNAMIC;
        break;
      default:
        placement = CENTER;
    }
  }

  public byte getPosition() {
    return placement;
  }

  public void setPosition(byte position) {
    placement = position;
    setOffsetDirty();
    repaint();
  }

  public double getDistance() {
    return distance;
  }

  public void setDistance(double d) {
    distance = d;
    setOffsetDirty();
  }

  public double getRatio() {
    return ratio;
  }

  public void setRatio(double r) {
    ratio = r;
    setOffsetDirty();
  }

  public boolean hasFreePositioning() {
    return model == FREE;
  }

  /** For a free label: the offset of its top-left corner from the middle of the edge path. */
  public void setFreeOffset(double x, double y) {
    freeX = x;
    freeY = y;
    setOffsetDirty();
  }

  @Override
  public void setOffset(double x, double y) {
    setFreeOffset(x, y);
  }

  public EdgeRealizer getRealizer() {
    return realizer;
  }

  public EdgeRealizer getOwner() {
    return realizer;
  }

  public Edge getEdge() {
    return realizer == null ? null : realizer.getEdge();
  }

  public Object clone() {
    EdgeLabel copy = new EdgeLabel();
    copy.adoptValues(this);
    return copy;
  }

  public void setConfiguration(String configuration) {
    this.configuration = configuration;
    setSizeDirty();
  }

  /** A hint for label placement: on which side of the edge the label should go. */
  public byte getPreferredPlacement() {
    return preferredPlacement;
  }

  public void setPreferredPlacement(byte placement) {
    preferredPlacement = placement;
  }

  public boolean hasSliderPositioning() {
    return model == SIDE_SLIDER || model == CENTER_SLIDER;
  }

  /** The positions the label's model offers. */
  public byte[] getModelPositions() {
    switch (model) {
      case TWO_POS: return new byte[] {HEAD, TAIL};
      case SIX_POS: return new byte[] {HEAD, TAIL, SHEAD, THEAD, STAIL, TTAIL};
      case THREE_CENTER: return new byte[] {CENTER, SCENTER, TCENTER};
      case FREE: return new byte[] {ANYWHERE};
      case SIDE_SLIDER:
      case CENTER_SLIDER: return new byte[] {DYNAMIC};
      default: return new byte[] {CENTER};
    }
  }

  /** A label model set from outside; held as set (the placement follows the label's own model byte). */
  public EdgeLabelModel getLabelModel() {
    return labelModel;
  }

  public void setLabelModel(EdgeLabelModel labelModel) {
    this.labelModel = labelModel;
  }

  /**
   * What places the label within its model: the ratio along the path (Double) for the sliders, the offset from the
   * middle of the path (Point2D) for the free model, else the position (Byte).
   */
  public Object getModelParameter() {
    if (hasSliderPositioning()) {
      return ratio;
    }
    return model == FREE ? new Point2D.Double(freeX, freeY) : placement;
  }

  public void setModelParameter(Object parameter) {
    if (parameter instanceof Byte) {
      setPosition((Byte) parameter);
    } else if (parameter instanceof Double) {
      setRatio((Double) parameter);
    } else if (parameter instanceof Point2D) {
      setFreeOffset(((Point2D) parameter).getX(), ((Point2D) parameter).getY());
    }
  }

  public Object getBestModelParameterForBounds(OrientedRectangle bounds) {
    Location tl = topLeft(bounds);
    return getBestModelParameterForLocation(tl.x, tl.y);
  }

  /** The parameter that puts the label's upper left corner nearest to (x,y). */
  public Object getBestModelParameterForLocation(double x, double y) {
    if (model == FREE) {
      double[] mid = middle();
      return new Point2D.Double(x - mid[0], y - mid[1]);
    }
    Object best = null;
    double bestDist = Double.MAX_VALUE;
    int steps = hasSliderPositioning() ? 100 : getModelPositions().length - 1;
    for (int k = 0; k <= steps; k++) {
      byte position = hasSliderPositioning() ? DYNAMIC : getModelPositions()[k];
      double r = (double) k / Math.max(1, steps);
      Location tl = topLeft(placement(position, r));
      double d = Math.hypot(tl.x - x, tl.y - y);
      if (d < bestDist) {
        bestDist = d;
        best = hasSliderPositioning() ? (Object) r : (Object) position;
      }
    }
    return best;
  }

  /** As getBestModelParameterForLocation, the point given relative to the middle of the path (as setOffset). */
  public Object getBestModelParameterForOffset(double x, double y) {
    double[] mid = middle();
    return getBestModelParameterForLocation(mid[0] + x, mid[1] + y);
  }

  double[] middle() {
    List<Point2D> pts = realizer == null ? null : realizer.pathPoints();
    return pts == null || pts.size() < 2 ? new double[] {0, 0} : pointAt(pts, 0.5);
  }

  public boolean intersects(double x, double y, double width, double height) {
    return OrientedRectangle.intersects(getOrientedBox(), new Rectangle(x, y, width, height), 0);
  }

  public void bindRealizer(EdgeRealizer r) {
    realizer = (aB) r;
    setOffsetDirty();
  }

  @Override
  public boolean isOffsetDirty() {
    return true;
  }

  @Override
  public void repaint() {
    if (realizer != null) {
      realizer.repaint();
    }
  }

  /** Places the label along the edge path by its model and position. */
  @Override
  public void calculateOffset() {
    setOffset(placement(placement, ratio));
  }

  /** The label box for the position (and the ratio along the path for DYNAMIC). */
  OrientedRectangle placement(byte placement, double ratio) {
    double w = getWidth(), h = getHeight();
    List<Point2D> pts = realizer == null ? null : realizer.pathPoints();
    if (pts == null || pts.size() < 2) {
      return new OrientedRectangle(freeX, freeY + h, w, h, 0, -1);
    }
    double r;
    int side = 0;
    switch (placement) {
      case HEAD: r = 0.85; break;
      case TAIL: r = 0.15; break;
      case SHEAD: r = 0.85; side = -1; break;
      case THEAD: r = 0.85; side = 1; break;
      case STAIL: r = 0.15; side = -1; break;
      case TTAIL: r = 0.15; side = 1; break;
      case SCENTER: r = 0.5; side = -1; break;
      case TCENTER: r = 0.5; side = 1; break;
      case DYNAMIC: r = ratio; side = model == SIDE_SLIDER ? -1 : 0; break;
      default: r = 0.5;
    }
    double[] p = pointAt(pts, r);
    double cx = p[0], cy = p[1];
    if (placement == ANYWHERE) {
      return new OrientedRectangle(cx + freeX, cy + freeY + h, w, h, 0, -1);
    }
    if (side != 0) {
      // move perpendicular to the path direction by half the label size plus the distance
      double nx = -p[3] * side, ny = p[2] * side;
      double d = distance + Math.abs(nx) * w / 2 + Math.abs(ny) * h / 2;
      cx += nx * d;
      cy += ny * d;
    }
    return new OrientedRectangle(cx - w / 2, cy + h / 2, w, h, 0, -1);
  }

  /** The point at ratio r of the path length, and the unit direction there. */
  static double[] pointAt(List<Point2D> pts, double r) {
    double total = 0;
    for (int k = 1; k < pts.size(); k++) {
      total += pts.get(k - 1).distance(pts.get(k));
    }
    double goal = total * r;
    for (int k = 1; k < pts.size(); k++) {
      Point2D a = pts.get(k - 1), b = pts.get(k);
      double len = a.distance(b);
      if (goal <= len || k == pts.size() - 1) {
        double t = len == 0 ? 0 : Math.min(1, goal / len);
        double dx = len == 0 ? 1 : (b.getX() - a.getX()) / len, dy = len == 0 ? 0 : (b.getY() - a.getY()) / len;
        return new double[] {a.getX() + t * (b.getX() - a.getX()), a.getY() + t * (b.getY() - a.getY()), dx, dy};
      }
      goal -= len;
    }
    return new double[] {pts.get(0).getX(), pts.get(0).getY(), 1, 0};
  }

  @Override
  public OrientedBox getOrientedBox() {
    if (isSizeDirty()) {
      calculateSize();
    }
    calculateOffset();
    return offsetRectangle;
  }

  @Override
  public void adoptValues(BaseLabel l) {
    super.adoptValues(l);
    if (l instanceof EdgeLabel) {
      EdgeLabel e = (EdgeLabel) l;
      distance = e.distance;
      ratio = e.ratio;
      freeX = e.freeX;
      freeY = e.freeY;
      preferredPlacement = e.preferredPlacement;
      labelModel = e.labelModel;
    }
  }

  public static Map modelToStringMap() {
    Map m = new LinkedHashMap();
    m.put(SIX_POS, "6 Pos");
    m.put(TWO_POS, "2 Pos");
    m.put(THREE_CENTER, "3 Pos Center");
    m.put(CENTERED, "Centered");
    m.put(SIDE_SLIDER, "Side Slider");
    m.put(CENTER_SLIDER, "Center Slider");
    m.put(FREE, "Free");
    return m;
  }

  public static Map positionToStringMap() {
    Map m = new LinkedHashMap();
    m.put(CENTER, "Center");
    m.put(SCENTER, "Source Center");
    m.put(TCENTER, "Target Center");
    m.put(HEAD, "Head");
    m.put(TAIL, "Tail");
    m.put(SHEAD, "Source Head");
    m.put(THEAD, "Target Head");
    m.put(TTAIL, "Target Tail");
    m.put(STAIL, "Source Tail");
    m.put(ANYWHERE, "Anywhere");
    m.put(DYNAMIC, "Dynamic");
    return m;
  }
}
