// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.geom;

/** A mutable point with double coordinates. */
public class DoublePoint {
  public double x;
  public double y;

  public DoublePoint(double x, double y) {
    this.x = x;
    this.y = y;
  }
}
