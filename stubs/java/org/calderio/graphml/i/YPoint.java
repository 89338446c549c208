// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.i;

/** A point (clear name). */
public class YPoint extends t {
  public YPoint(double x, double y) {
    super(x, y);
  }

  /** Distance to p. */
  public double a(YPoint p) { return a(p.a, p.b); }
}
