package de.caldenia.gui.realizer;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * A simple polygon (vertices in order, closed implicitly), the outline of polygon-shaped group
 * nodes.
 */
public class PolygonSimple {

	private double[] xs;
	private double[] ys;
	private int size;

	public PolygonSimple() {
		this(16);
	}

	public PolygonSimple(int capacity) {
		xs = new double[Math.max(capacity, 1)];
		ys = new double[Math.max(capacity, 1)];
	}

	public PolygonSimple(double[] xPoints, double[] yPoints) {
		this(xPoints.length);
		for (int i = 0; i < xPoints.length; i++) {
			add(xPoints[i], yPoints[i]);
		}
	}

	/** A copy of a polygon of the Voronoi treemap library. */
	public PolygonSimple(kn.uni.voronoitreemap.j2d.PolygonSimple polygon) {
		this(polygon.getXPoints(), polygon.getYPoints());
	}

	/** @return the enclosed area (never negative) */
	public double getArea() {
		double a = 0;
		for (int i = 0; i < size; i++) {
			int j = (i + 1) % size;
			a += xs[i] * ys[j] - xs[j] * ys[i];
		}
		return Math.abs(a / 2);
	}

	public void add(double x, double y) {
		if (size == xs.length) {
			xs = Arrays.copyOf(xs, 2 * size);
			ys = Arrays.copyOf(ys, 2 * size);
		}
		xs[size] = x;
		ys[size] = y;
		size++;
	}

	/** @return the x coordinates (the array may be longer than the number of points) */
	public double[] getXPoints() {
		return xs;
	}

	/** @return the y coordinates (the array may be longer than the number of points) */
	public double[] getYPoints() {
		return ys;
	}

	public int getNumPoints() {
		return size;
	}

	public Rectangle2D getBounds2D() {
		if (size == 0) {
			return new Rectangle2D.Double();
		}
		double minX = xs[0], maxX = xs[0], minY = ys[0], maxY = ys[0];
		for (int i = 1; i < size; i++) {
			minX = Math.min(minX, xs[i]);
			maxX = Math.max(maxX, xs[i]);
			minY = Math.min(minY, ys[i]);
			maxY = Math.max(maxY, ys[i]);
		}
		return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
	}

	public Rectangle getBounds() {
		return getBounds2D().getBounds();
	}

	/** @return the centre of mass of the polygon's area (the mean vertex if it has no area) */
	public Point2D getCentroid() {
		double area = 0, cx = 0, cy = 0;
		for (int i = 0; i < size; i++) {
			int j = (i + 1) % size;
			double cross = xs[i] * ys[j] - xs[j] * ys[i];
			area += cross;
			cx += (xs[i] + xs[j]) * cross;
			cy += (ys[i] + ys[j]) * cross;
		}
		if (Math.abs(area) < 1e-12) {
			double mx = 0, my = 0;
			for (int i = 0; i < size; i++) {
				mx += xs[i];
				my += ys[i];
			}
			return new Point2D.Double(size == 0 ? 0 : mx / size, size == 0 ? 0 : my / size);
		}
		return new Point2D.Double(cx / (3 * area), cy / (3 * area));
	}

	/**
	 * @return the crossing of the segment (x1,y1)-(x2,y2) with the polygon's outline nearest to
	 *         (x1,y1), or null if they do not cross
	 */
	public Point2D getIntersectionWithPolygon(double x1, double y1, double x2, double y2) {
		Point2D best = null;
		double bestDist = Double.POSITIVE_INFINITY;
		for (int i = 0; i < size; i++) {
			int j = (i + 1) % size;
			if (!Line2D.linesIntersect(x1, y1, x2, y2, xs[i], ys[i], xs[j], ys[j])) {
				continue;
			}
			double dx = x2 - x1, dy = y2 - y1, ex = xs[j] - xs[i], ey = ys[j] - ys[i];
			double denominator = dx * ey - dy * ex;
			if (denominator == 0) {
				continue;
			}
			double t = ((xs[i] - x1) * ey - (ys[i] - y1) * ex) / denominator;
			double px = x1 + t * dx, py = y1 + t * dy;
			double dist = Point2D.distance(x1, y1, px, py);
			if (dist < bestDist) {
				bestDist = dist;
				best = new Point2D.Double(px, py);
			}
		}
		return best;
	}

	/** @return whether (x,y) lies inside the polygon (even-odd rule) */
	public boolean contains(double x, double y) {
		boolean inside = false;
		for (int i = 0, j = size - 1; i < size; j = i++) {
			if ((ys[i] > y) != (ys[j] > y) && x < xs[j] + (xs[i] - xs[j]) * (y - ys[j]) / (ys[i] - ys[j])) {
				inside = !inside;
			}
		}
		return inside;
	}

	public void translate(double dx, double dy) {
		for (int i = 0; i < size; i++) {
			xs[i] += dx;
			ys[i] += dy;
		}
	}

	public void scaleX(double factor) {
		for (int i = 0; i < size; i++) {
			xs[i] *= factor;
		}
	}

	public void scaleY(double factor) {
		for (int i = 0; i < size; i++) {
			ys[i] *= factor;
		}
	}

	public Point2D[] getPoint2D() {
		Point2D[] points = new Point2D[size];
		for (int i = 0; i < size; i++) {
			points[i] = new Point2D.Double(xs[i], ys[i]);
		}
		return points;
	}

	/** @return the outline with straight edges */
	public GeneralPath getGeneralPath() {
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				path.moveTo(xs[i], ys[i]);
			} else {
				path.lineTo(xs[i], ys[i]);
			}
		}
		if (size > 0) {
			path.closePath();
		}
		return path;
	}

	/** @return whether the polygon of the given vertices turns the same way at every vertex */
	public static boolean isConvex(double[] xPoints, double[] yPoints) {
		int n = xPoints.length;
		if (n < 3) {
			return false;
		}
		int sign = 0;
		for (int i = 0; i < n; i++) {
			double ax = xPoints[(i + 1) % n] - xPoints[i], ay = yPoints[(i + 1) % n] - yPoints[i];
			double bx = xPoints[(i + 2) % n] - xPoints[(i + 1) % n], by = yPoints[(i + 2) % n] - yPoints[(i + 1) % n];
			double cross = ax * by - ay * bx;
			if (cross != 0) {
				int s = cross > 0 ? 1 : -1;
				if (sign != 0 && s != sign) {
					return false;
				}
				sign = s;
			}
		}
		return sign != 0;
	}
}
