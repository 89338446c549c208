// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.i;

/** An axis-parallel rectangle (x, y, width, height). */
public class y {
  public final double a;
  public final double b;
  public final double c;
  public final double d;

  public y(double x, double y, double width, double height) {
    a = x;
    b = y;
    c = width;
    d = height;
  }

  /** Whether the two rectangles overlap (touching counts). */
  public static boolean a(y r1, y r2) {
    return r1.a <= r2.a + r2.c && r2.a <= r1.a + r1.c && r1.b <= r2.b + r2.d && r2.b <= r1.b + r1.d;
  }

  @Override
  public String toString() {
    return "[" + a + ", " + b + ", " + c + " x " + d + "]";
  }
}
