// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.i;

/** A straight line through two points. */
public class a {
  final t p1;
  final t p2;

  public a(t p1, t p2) {
    this.p1 = p1;
    this.p2 = p2;
  }

  /** The intersection point of two lines, or null when they are parallel. */
  public static t a(a l1, a l2) {
    double dx1 = l1.p2.a - l1.p1.a, dy1 = l1.p2.b - l1.p1.b;
    double dx2 = l2.p2.a - l2.p1.a, dy2 = l2.p2.b - l2.p1.b;
    double den = dx1 * dy2 - dy1 * dx2;
    if (Math.abs(den) < 1e-12) return null;
    double s = ((l2.p1.a - l1.p1.a) * dy2 - (l2.p1.b - l1.p1.b) * dx2) / den;
    return new org.calderio.graphml.geom.Point(l1.p1.a + s * dx1, l1.p1.b + s * dy1);
  }

  /** Whether the point lies on the line. */
  public boolean a(t p) {
    double dx = p2.a - p1.a, dy = p2.b - p1.b;
    double len = Math.hypot(dx, dy);
    if (len == 0) return p.a(p1) < 1e-6;
    return Math.abs((p.a - p1.a) * dy - (p.b - p1.b) * dx) / len < 1e-6;
  }
}
