// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

/** Spline edge realizer: a smooth curve through the bends. */
public class gi extends aB {
  public gi() {
  }

  public gi(aB r) {
    super(r);
  }

  @Override
  protected GeneralPath buildPath(List<Point2D> pts) {
    return g.smooth(pts);
  }
}
