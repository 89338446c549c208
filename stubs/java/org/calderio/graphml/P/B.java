// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

/** Bezier edge realizer: the bends are control points of cubic curve pieces. */
public class B extends aB {
  public B() {
  }

  public B(aB r) {
    super(r);
  }

  @Override
  protected GeneralPath buildPath(List<Point2D> pts) {
    return g.smooth(pts);
  }
}
