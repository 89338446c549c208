/*
 * Computes edge paths. A self-loop with no bends first gets one bend at the source port's x,
 * placed 10 plus the node height above the port's y, and any self-loop with exactly one bend uses
 * the single-bend path.
 */
package org.calderio.graphml.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Path calculator that gives a self-loop without bends a bend above its source node.
 */
public class SelfLoopPathCalculator implements PathCalculator {
  public byte calculatePath(final EdgeRealizer er, final BendList newBends,
                            final GeneralPath path, final Point2D source, final Point2D target) {
    boolean useSingleBend = false;
    if (er.getEdge().isSelfLoop()) {
      if (newBends.isEmpty()) {
        final NodeRealizer r = er.getSourceRealizer();
        // Example: port y 100 on a node of height 30 puts the bend at y 60.
        er.appendBend(
            er.getSourcePort().getX(r),
            er.getSourcePort().getY(r) - 10.0d - r.getHeight());
      }
      useSingleBend = newBends.size() == 1;
    }
    if (useSingleBend) {
      return EdgePaths.calculateSingleBendPath(er, path, source, target);
    } else {
      return EdgePaths.calculateDefaultPath(er, path, source, target);
    }
  }
}
