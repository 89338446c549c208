// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.geom;

/**
 * A rectangle of the given width and height that may be rotated: the anchor is the corner that is the lower left one
 * when the up vector is (0, -1); the up vector points from the anchor along the height.
 */
public class OrientedRectangle {
  protected double anchorX;
  protected double anchorY;
  protected double width;
  protected double height;
  protected double upX;
  protected double upY;

  public OrientedRectangle(double anchorX, double anchorY, double width, double height, double upX, double upY) {
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.width = width;
    this.height = height;
    double len = Math.hypot(upX, upY);
    this.upX = len == 0 ? 0 : upX / len;
    this.upY = len == 0 ? -1 : upY / len;
  }

  public double getAnchorX() { return anchorX; }
  public double getAnchorY() { return anchorY; }
  public double getWidth() { return width; }
  public double getHeight() { return height; }
  public double getUpX() { return upX; }
  public double getUpY() { return upY; }

  public void translate(double dx, double dy) {
    anchorX += dx;
    anchorY += dy;
  }

  public OrientedBox translatedCopy(double dx, double dy) {
    return new OrientedBox(anchorX + dx, anchorY + dy, width, height, upX, upY);
  }

  /** The four corners: anchor, anchor + width to the right, then the two upper corners. */
  public double[][] corners() {
    double rx = -upY, ry = upX;
    return new double[][] {
        {anchorX, anchorY},
        {anchorX + width * rx, anchorY + width * ry},
        {anchorX + width * rx + height * upX, anchorY + width * ry + height * upY},
        {anchorX + height * upX, anchorY + height * upY}};
  }

  /** Whether the point lies inside (closed: also on the border). */
  public boolean contains(double x, double y, boolean closed) {
    double rx = -upY, ry = upX;
    double u = (x - anchorX) * rx + (y - anchorY) * ry;
    double v = (x - anchorX) * upX + (y - anchorY) * upY;
    return closed ? u >= 0 && u <= width && v >= 0 && v <= height : u > 0 && u < width && v > 0 && v < height;
  }

  /** Whether the oriented rectangle and the rectangle (grown by eps) overlap (separating axis test). */
  public static boolean intersects(OrientedRectangle box, Rectangle rect, double eps) {
    double[][] a = box.corners();
    double[][] b = {
        {rect.x - eps, rect.y - eps}, {rect.x + rect.width + eps, rect.y - eps},
        {rect.x + rect.width + eps, rect.y + rect.height + eps}, {rect.x - eps, rect.y + rect.height + eps}};
    double[][] axes = {{1, 0}, {0, 1}, {box.upX, box.upY}, {-box.upY, box.upX}};
    for (double[] ax : axes) {
      double aMin = Double.MAX_VALUE, aMax = -Double.MAX_VALUE, bMin = Double.MAX_VALUE, bMax = -Double.MAX_VALUE;
      for (double[] c : a) {
        double p = c[0] * ax[0] + c[1] * ax[1];
        aMin = Math.min(aMin, p);
        aMax = Math.max(aMax, p);
      }
      for (double[] c : b) {
        double p = c[0] * ax[0] + c[1] * ax[1];
        bMin = Math.min(bMin, p);
        bMax = Math.max(bMax, p);
      }
      if (aMax < bMin || bMax < aMin) return false;
    }
    return true;
  }
}
