// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/** Computes an edge's path; also the key of the path calculator in a configuration. */
public interface PathCalculator {
  byte calculatePath(EdgeRealizer er, BendList bends, GeneralPath path, Point2D source, Point2D target);
}
