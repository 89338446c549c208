// Stand-in for the outside library kn.uni.voronoitreemap, written from this project's calls.
package kn.uni.voronoitreemap.j2d;

import java.util.Arrays;

/**
 * A simple polygon given by its corners in order.
 */
public class PolygonSimple {

  private double[] xs;
  private double[] ys;
  private int n;

  public PolygonSimple() {
    this(new double[0], new double[0]);
  }

  public PolygonSimple(double[] xPoints, double[] yPoints) {
    n = Math.min(xPoints.length, yPoints.length);
    xs = Arrays.copyOf(xPoints, Math.max(n, 4));
    ys = Arrays.copyOf(yPoints, Math.max(n, 4));
  }

  public void add(double x, double y) {
    if (n == xs.length) {
      xs = Arrays.copyOf(xs, 2 * n + 4);
      ys = Arrays.copyOf(ys, 2 * n + 4);
    }
    xs[n] = x;
    ys[n] = y;
    n++;
  }

  public int getNumPoints() {
    return n;
  }

  public double[] getXPoints() {
    return Arrays.copyOf(xs, n);
  }

  public double[] getYPoints() {
    return Arrays.copyOf(ys, n);
  }

  /** The enclosed area (never negative). */
  public double getArea() {
    return Math.abs(signedArea());
  }

  private double signedArea() {
    double a = 0;
    for (int i = 0; i < n; i++) {
      int j = (i + 1) % n;
      a += xs[i] * ys[j] - xs[j] * ys[i];
    }
    return a / 2;
  }

  /** The centre of mass; the mean of the corners for a polygon without area. */
  public Point2D getCentroid() {
    double a = signedArea();
    double cx = 0;
    double cy = 0;
    if (Math.abs(a) < 1e-12) {
      for (int i = 0; i < n; i++) {
        cx += xs[i] / n;
        cy += ys[i] / n;
      }
      return new Point2D(cx, cy);
    }
    for (int i = 0; i < n; i++) {
      int j = (i + 1) % n;
      double f = xs[i] * ys[j] - xs[j] * ys[i];
      cx += (xs[i] + xs[j]) * f;
      cy += (ys[i] + ys[j]) * f;
    }
    return new Point2D(cx / (6 * a), cy / (6 * a));
  }

  /** Whether the point lies inside (even-odd rule). */
  public boolean contains(double x, double y) {
    boolean inside = false;
    for (int i = 0, j = n - 1; i < n; j = i++) {
      if ((ys[i] > y) != (ys[j] > y) && x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i]) {
        inside = !inside;
      }
    }
    return inside;
  }

  /** A copy scaled about the centroid by the factor. */
  public PolygonSimple getScaled(double factor) {
    Point2D c = getCentroid();
    PolygonSimple p = new PolygonSimple();
    for (int i = 0; i < n; i++) {
      p.add(c.x + (xs[i] - c.x) * factor, c.y + (ys[i] - c.y) * factor);
    }
    return p;
  }

  /**
   * The part of this polygon where a * x + b * y <= c (Sutherland-Hodgman clipping against one
   * half-plane).
   */
  public PolygonSimple clip(double a, double b, double c) {
    PolygonSimple p = new PolygonSimple();
    for (int i = 0; i < n; i++) {
      int j = (i + 1) % n;
      double vi = a * xs[i] + b * ys[i] - c;
      double vj = a * xs[j] + b * ys[j] - c;
      if (vi <= 0) {
        p.add(xs[i], ys[i]);
      }
      if ((vi < 0 && vj > 0) || (vi > 0 && vj < 0)) {
        double t = vi / (vi - vj);
        p.add(xs[i] + t * (xs[j] - xs[i]), ys[i] + t * (ys[j] - ys[i]));
      }
    }
    return p;
  }
}
