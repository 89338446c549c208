// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

import org.calderio.graphml.P.aB;

/** Edge drawn as quadratic curves through its bends. */
public class QuadCurveEdgeRealizer extends aB {
  public QuadCurveEdgeRealizer() {
  }

  public QuadCurveEdgeRealizer(EdgeRealizer r) {
    super((aB) r);
  }

  @Override
  protected GeneralPath buildPath(List<Point2D> pts) {
    GeneralPath p = new GeneralPath();
    if (pts.isEmpty()) {
      return p;
    }
    p.moveTo(pts.get(0).getX(), pts.get(0).getY());
    if (pts.size() == 2) {
      p.lineTo(pts.get(1).getX(), pts.get(1).getY());
      return p;
    }
    for (int k = 1; k < pts.size() - 1; k++) {
      Point2D c = pts.get(k), n = pts.get(k + 1);
      double ex = k == pts.size() - 2 ? n.getX() : (c.getX() + n.getX()) / 2;
      double ey = k == pts.size() - 2 ? n.getY() : (c.getY() + n.getY()) / 2;
      p.quadTo(c.getX(), c.getY(), ex, ey);
    }
    return p;
  }
}
