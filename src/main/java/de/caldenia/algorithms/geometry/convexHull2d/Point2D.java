package de.caldenia.algorithms.geometry.convexHull2d;

import java.util.Comparator;

/**
 * An immutable point of the plane for the Graham scan. Points are ordered by y, then x, so the
 * smallest one is the lowest (and then leftmost) point.
 */
public class Point2D implements Comparable<Point2D> {

	private final double x;
	private final double y;

	/** Orders other points by their polar angle around this point (counterclockwise from east). */
	public final Comparator<Point2D> POLAR_ORDER;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
		POLAR_ORDER = this::comparePolar;
	}

	private int comparePolar(Point2D q1, Point2D q2) {
		double dy1 = q1.y - y;
		double dy2 = q2.y - y;
		if (dy1 >= 0 && dy2 < 0) {
			return -1;
		} else if (dy2 >= 0 && dy1 < 0) {
			return 1;
		} else if (dy1 == 0 && dy2 == 0) {
			// both on the horizontal through this point: east before west
			double dx1 = q1.x - x;
			double dx2 = q2.x - x;
			return dx1 >= 0 && dx2 < 0 ? -1 : dx2 >= 0 && dx1 < 0 ? 1 : 0;
		}
		return -ccw(this, q1, q2);
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	/** @return +1 for a counterclockwise turn a-b-c, -1 for a clockwise one, 0 if collinear */
	public static int ccw(Point2D a, Point2D b, Point2D c) {
		double area2 = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
		return area2 < 0 ? -1 : area2 > 0 ? 1 : 0;
	}

	public int compareTo(Point2D that) {
		int byY = Double.compare(y, that.y);
		return byY != 0 ? byY : Double.compare(x, that.x);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point2D && ((Point2D) o).x == x && ((Point2D) o).y == y;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}
}
