/*
 * Holds a mutable point of the plane, the position type used by the stress layouts, with distance
 * and difference helpers and conversion to the graph library's Point. Instances are changed in
 * place by the setters, moveBy and scale, so a position that is shared must be cloned first.
 */
package de.caldenia.visualization.layout.stress;

import org.calderio.graphml.geom.Point;
import org.calderio.graphml.i.t;

/**
 * A mutable point of the plane, the position type of the stress layouts.
 */
public class P2D implements Cloneable {

	/** The origin. */
	public static final P2D ZERO = new P2D(0.0, 0.0);

	/** Marks a position that is not set. */
	public static final P2D UNDEFINED = new P2D(Double.NaN, Double.NaN);

	private double x;
	private double y;

	public P2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public P2D(t point) {
		this(point.a, point.b);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setXY(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setXY(P2D p) {
		setXY(p.x, p.y);
	}

	public double calcEuclDist(P2D p) {
		return calcEuclDist(p.x, p.y);
	}

	/**
	 * Math.hypot avoids overflow in the squares, e.g. from (0,0) to (3,4) it gives 5.
	 */
	public double calcEuclDist(double px, double py) {
		return Math.hypot(x - px, y - py);
	}

	/**
	 * Skips the square root and is enough for comparing distances, e.g. (0,0) to (3,4) gives 25.
	 */
	public double calcSquaredEucDist(P2D p) {
		double dx = x - p.x;
		double dy = y - p.y;
		return dx * dx + dy * dy;
	}

	/** @return this minus p */
	public P2D calcVectorDifference(P2D p) {
		return new P2D(x - p.x, y - p.y);
	}

	public void moveBy(double dx, double dy) {
		x += dx;
		y += dy;
	}

	/**
	 * Scales about the origin, not about any other point.
	 */
	public void scale(double factor) {
		x *= factor;
		y *= factor;
	}

	public Point convert2YPoint() {
		return new Point(x, y);
	}

	@Override
	public P2D clone() {
		return new P2D(x, y);
	}

	/** Equal coordinates (two undefined points are equal). */
	@Override
	public boolean equals(Object o) {
		// Double.compare counts NaN equal to NaN but 0.0 unequal to -0.0, which keeps equals
		// consistent with hashCode.
		return o instanceof P2D && Double.compare(x, ((P2D) o).x) == 0 && Double.compare(y, ((P2D) o).y) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
