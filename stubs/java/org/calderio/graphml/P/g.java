// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

/** Arc edge realizer: a circular-looking arc of fixed height from source to target. */
public class g extends aB {
  private static final double HEIGHT = 20;

  public g() {
  }

  public g(aB r) {
    super(r);
  }

  @Override
  protected GeneralPath buildPath(List<Point2D> pts) {
    GeneralPath p = new GeneralPath();
    if (pts.size() < 2) {
      return p;
    }
    Point2D s = pts.get(0), t = pts.get(pts.size() - 1);
    double mx = (s.getX() + t.getX()) / 2, my = (s.getY() + t.getY()) / 2;
    double dx = t.getX() - s.getX(), dy = t.getY() - s.getY(), len = Math.hypot(dx, dy);
    double cx = len == 0 ? mx : mx + dy / len * 2 * HEIGHT, cy = len == 0 ? my : my - dx / len * 2 * HEIGHT;
    p.moveTo(s.getX(), s.getY());
    p.quadTo(cx, cy, t.getX(), t.getY());
    return p;
  }

  /** A smooth curve through the points (quadratic pieces between the segment midpoints). */
  static GeneralPath smooth(List<Point2D> pts) {
    GeneralPath p = new GeneralPath();
    if (pts.isEmpty()) {
      return p;
    }
    p.moveTo(pts.get(0).getX(), pts.get(0).getY());
    if (pts.size() == 2) {
      p.lineTo(pts.get(1).getX(), pts.get(1).getY());
      return p;
    }
    for (int k = 1; k < pts.size() - 1; k++) {
      Point2D c = pts.get(k), n = pts.get(k + 1);
      double ex = k == pts.size() - 2 ? n.getX() : (c.getX() + n.getX()) / 2;
      double ey = k == pts.size() - 2 ? n.getY() : (c.getY() + n.getY()) / 2;
      p.quadTo(c.getX(), c.getY(), ex, ey);
    }
    return p;
  }
}
