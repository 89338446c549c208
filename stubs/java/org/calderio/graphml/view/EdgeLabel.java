// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.geom.Point2D;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.geom.OrientedRectangle;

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

  public EdgeLabel() {
    this("");
  }

  public EdgeLabel(String text) {
    this(text, CENTERED);
  }

  public EdgeLabel(String text, byte model) {
    setModel(model);
    setText(text);
  }

  public void setModel(byte m) {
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
    setOffsetDirty();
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

  public aB getRealizer() {
    return realizer;
  }

  public aB getOwner() {
    return realizer;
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
    double w = getWidth(), h = getHeight();
    List<Point2D> pts = realizer == null ? null : realizer.pathPoints();
    if (pts == null || pts.size() < 2) {
      setOffset(new OrientedRectangle(freeX, freeY + h, w, h, 0, -1));
      return;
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
      setOffset(new OrientedRectangle(cx + freeX, cy + freeY + h, w, h, 0, -1));
      return;
    }
    if (side != 0) {
      // move perpendicular to the path direction by half the label size plus the distance
      double nx = -p[3] * side, ny = p[2] * side;
      double d = distance + Math.abs(nx) * w / 2 + Math.abs(ny) * h / 2;
      cx += nx * d;
      cy += ny * d;
    }
    setOffset(new OrientedRectangle(cx - w / 2, cy + h / 2, w, h, 0, -1));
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
  public OrientedRectangle getOrientedBox() {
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
