// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.i;

/** A size (width a, height b). */
public class q {
  public final double a;
  public final double b;

  public q(double width, double height) {
    a = width;
    b = height;
  }

  public double a() { return a; }
  public double b() { return b; }
}
