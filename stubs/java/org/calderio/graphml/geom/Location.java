// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.geom;

/** A location (e.g. of a label's text or icon). */
public class Location {
  public final double x;
  public final double y;

  public Location(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() { return x; }
  public double getY() { return y; }
}
