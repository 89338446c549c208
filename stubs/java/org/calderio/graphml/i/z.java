// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.i;

/** A 2D vector. */
public class z {
  public final double a;
  public final double b;

  public z(double dx, double dy) {
    a = dx;
    b = dy;
  }

  /** The vector from p2 to p1. */
  public z(t p1, t p2) {
    this(p1.a - p2.a, p1.b - p2.b);
  }

  /** The counter-clockwise angle from v1 to v2 in radians, in [0, 2*PI). */
  public static double d(z v1, z v2) {
    double r = Math.atan2(v2.b, v2.a) - Math.atan2(v1.b, v1.a);
    while (r < 0) r += 2 * Math.PI;
    while (r >= 2 * Math.PI) r -= 2 * Math.PI;
    return r;
  }
}
