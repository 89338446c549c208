// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.geom;

/** An axis-parallel rectangle. */
public class Rectangle {
  public final double x;
  public final double y;
  public final double width;
  public final double height;

  public Rectangle(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getX() { return x; }
  public double getY() { return y; }
  public double getWidth() { return width; }
  public double getHeight() { return height; }
}
