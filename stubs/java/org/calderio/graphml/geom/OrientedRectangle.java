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

  public OrientedRectangle(double anchorX, double anchorY, double width, double height) {
    this(anchorX, anchorY, width, height, 0, -1);
  }

  public double getAnchorX() { return anchorX; }
  public double getAnchorY() { return anchorY; }
  public double getWidth() { return width; }
  public double getHeight() { return height; }
  public double getUpX() { return upX; }
  public double getUpY() { return upY; }

  public void setAnchor(double x, double y) {
    anchorX = x;
    anchorY = y;
  }

  public void setSize(double w, double h) {
    width = w;
    height = h;
  }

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

  /** The bounding box. */
  public Rectangle getBoundingBox() {
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (double[] c : corners()) {
      minX = Math.min(minX, c[0]);
      minY = Math.min(minY, c[1]);
      maxX = Math.max(maxX, c[0]);
      maxY = Math.max(maxY, c[1]);
    }
    return new Rectangle(minX, minY, maxX - minX, maxY - minY);
  }

  public double getCenterX() { return (corners()[0][0] + corners()[2][0]) / 2; }
  public double getCenterY() { return (corners()[0][1] + corners()[2][1]) / 2; }

  /** Whether the point lies inside (closed: also on the border). */
  public boolean contains(double x, double y, boolean closed) {
    double rx = -upY, ry = upX;
    double u = (x - anchorX) * rx + (y - anchorY) * ry;
    double v = (x - anchorX) * upX + (y - anchorY) * upY;
    return closed ? u >= 0 && u <= width && v >= 0 && v <= height : u > 0 && u < width && v > 0 && v < height;
  }

  public boolean contains(double x, double y) {
    return contains(x, y, true);
  }

  @Override
  public String toString() {
    return "OrientedRectangle[anchor=(" + anchorX + ", " + anchorY + "), " + width + " x " + height + ", up=(" + upX + ", "
        + upY + ")]";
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
