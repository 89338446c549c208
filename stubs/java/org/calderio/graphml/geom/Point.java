// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.geom;

/** The point the library hands out (fields x, y; also readable as a, b). */
public class Point extends org.calderio.graphml.i.YPoint {
  public static final Point ORIGIN = new Point(0, 0);

  public final double x;
  public final double y;

  public Point(double x, double y) {
    super(x, y);
    this.x = x;
    this.y = y;
  }

  /** Distance to p. */
  public double a(Point p) { return a(p.x, p.y); }

  /** This point moved by (dx, dy). */
  @Override
  public Point b(double dx, double dy) { return new Point(x + dx, y + dy); }
}
