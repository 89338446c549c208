// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.i;

/** A circle with centre a and radius b. */
public class p {
  public final t a;
  public final double b;

  public p(t center, double radius) {
    a = center;
    b = radius;
  }

  /** The circle through three points (a degenerate, infinite one when they are collinear). */
  public p(t p1, t p2, t p3) {
    double ax = p1.a, ay = p1.b, bx = p2.a, by = p2.b, cx = p3.a, cy = p3.b;
    double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
    if (Math.abs(d) < 1e-12) {
      a = new org.calderio.graphml.geom.Point((ax + bx) / 2, (ay + by) / 2);
      b = Double.POSITIVE_INFINITY;
      return;
    }
    double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
    double ux = (a2 * (by - cy) + b2 * (cy - ay) + c2 * (ay - by)) / d;
    double uy = (a2 * (cx - bx) + b2 * (ax - cx) + c2 * (bx - ax)) / d;
    a = new org.calderio.graphml.geom.Point(ux, uy);
    b = Math.hypot(ax - ux, ay - uy);
  }

  /** The intersection points with a line (zero, one or two). */
  public t[] a(a line) {
    double dx = line.p2.a - line.p1.a, dy = line.p2.b - line.p1.b;
    double fx = line.p1.a - a.a, fy = line.p1.b - a.b;
    double qa = dx * dx + dy * dy, qb = 2 * (fx * dx + fy * dy), qc = fx * fx + fy * fy - b * b;
    if (qa == 0) return new t[0];
    double disc = qb * qb - 4 * qa * qc;
    if (disc < 0) return new t[0];
    double s = Math.sqrt(disc);
    double t1 = (-qb - s) / (2 * qa), t2 = (-qb + s) / (2 * qa);
    t i1 = new org.calderio.graphml.geom.Point(line.p1.a + t1 * dx, line.p1.b + t1 * dy);
    if (disc == 0) return new t[] {i1};
    return new t[] {i1, new org.calderio.graphml.geom.Point(line.p1.a + t2 * dx, line.p1.b + t2 * dy)};
  }
}
