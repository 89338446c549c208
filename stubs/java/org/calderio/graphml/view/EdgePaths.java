// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.calderio.graphml.P.aB;

/** Path helpers for path calculators. */
public final class EdgePaths {
  /** The default path: straight segments through the bends. */
  public static byte calculateDefaultPath(EdgeRealizer er, GeneralPath path, Point2D source, Point2D target) {
    path.reset();
    path.append(((aB) er).defaultPath(), false);
    return 0;
  }

  /** A curve from source over the single bend to target. */
  public static byte calculateSingleBendPath(EdgeRealizer er, GeneralPath path, Point2D source, Point2D target) {
    aB r = (aB) er;
    if (r.bendCount() != 1) {
      return calculateDefaultPath(er, path, source, target);
    }
    path.reset();
    path.moveTo(source.getX(), source.getY());
    path.quadTo(r.getBend(0).getX(), r.getBend(0).getY(), target.getX(), target.getY());
    return 0;
  }
}
