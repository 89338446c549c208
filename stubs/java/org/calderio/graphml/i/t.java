// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.i;

/** An immutable point with x = a and y = b. */
public class t {
  public final double a;
  public final double b;

  public t() {
    this(0, 0);
  }

  public t(double x, double y) {
    a = x;
    b = y;
  }

  public double a() { return a; }
  public double b() { return b; }
  public double getX() { return a; }
  public double getY() { return b; }

  /** Distance to p. */
  public double a(t p) { return a(p.a, p.b); }

  /** Distance to (x, y). */
  public double a(double x, double y) { return Math.hypot(a - x, b - y); }

  /** This point moved by (dx, dy). */
  public t b(double dx, double dy) { return new t(a + dx, b + dy); }

  @Override
  public boolean equals(Object o) {
    return o instanceof t && ((t) o).a == a && ((t) o).b == b;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(a) * 31 + Double.hashCode(b);
  }

  @Override
  public String toString() {
    return "(" + a + ", " + b + ")";
  }
}
