// Stand-in for the outside set-visualization library (bubble sets), written from this project's calls.
package de.caldenia.external.setvis.shape;

import de.caldenia.external.setvis.bubbleset.BubbleSet;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Turns an outline (points in order) into a smooth shape: quadratic Bezier curves from the middle
 * of one side to the middle of the next, with the vertex between them as control point.
 */
public class BezierShapeGenerator {

  public BezierShapeGenerator(final BubbleSet outline) {
  }

  public Shape convertToShape(final Point2D[] points, final boolean closed) {
    final GeneralPath path = new GeneralPath();
    final int n = points.length;
    if (n == 0) {
      return path;
    }
    if (n < 3) {
      path.moveTo(points[0].getX(), points[0].getY());
      for (int i = 1; i < n; i++) {
        path.lineTo(points[i].getX(), points[i].getY());
      }
      if (closed) {
        path.closePath();
      }
      return path;
    }
    final int last = closed ? n : n - 1;
    if (closed) {
      path.moveTo(mid(points[n - 1], points[0]).getX(), mid(points[n - 1], points[0]).getY());
    } else {
      path.moveTo(points[0].getX(), points[0].getY());
    }
    for (int i = closed ? 0 : 1; i < last; i++) {
      final Point2D end = (closed || i < n - 2) ? mid(points[i], points[(i + 1) % n]) : points[n - 1];
      path.quadTo(points[i].getX(), points[i].getY(), end.getX(), end.getY());
    }
    if (closed) {
      path.closePath();
    }
    return path;
  }

  private static Point2D mid(final Point2D a, final Point2D b) {
    return new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
  }
}
