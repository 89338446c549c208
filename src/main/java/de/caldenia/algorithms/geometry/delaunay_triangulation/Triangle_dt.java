package de.caldenia.algorithms.geometry.delaunay_triangulation;

/**
 * A triangle of a Delaunay triangulation. A half plane is the outside beyond one hull edge; it has
 * only two points.
 */
public class Triangle_dt {

  private final Point_dt a;

  private final Point_dt b;

  private final Point_dt c;

  Triangle_dt(final Point_dt a, final Point_dt b, final Point_dt c) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  public Point_dt p1() {
    return a;
  }

  public Point_dt p2() {
    return b;
  }

  public Point_dt p3() {
    return c;
  }

  public boolean isHalfplane() {
    return c == null;
  }

  boolean has(final Point_dt p) {
    return a == p || b == p || c == p;
  }

  /** whether p lies strictly inside the circle through the three points */
  boolean circumcircleContains(final Point_dt p) {
    final double ax = a.x() - p.x();
    final double ay = a.y() - p.y();
    final double bx = b.x() - p.x();
    final double by = b.y() - p.y();
    final double cx = c.x() - p.x();
    final double cy = c.y() - p.y();
    final double det = (ax * ax + ay * ay) * (bx * cy - cx * by) - (bx * bx + by * by) * (ax * cy - cx * ay)
        + (cx * cx + cy * cy) * (ax * by - bx * ay);
    final double orientation = (b.x() - a.x()) * (c.y() - a.y()) - (b.y() - a.y()) * (c.x() - a.x());
    return orientation > 0 ? det > 0 : det < 0;
  }
}
