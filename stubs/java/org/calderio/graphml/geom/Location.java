// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.geom;

/** A location (e.g. of a label's text or icon): a point in world coordinates. */
public class Location extends DoublePoint {
  public Location(double x, double y) {
    super(x, y);
  }
}
