package de.caldenia.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.calderio.graphml.i.a;
import org.calderio.graphml.i.m;
import org.calderio.graphml.i.p;
import org.calderio.graphml.i.t;
import org.calderio.graphml.i.z;

/**
 * Helper for geometric computations.
 */
public class Helper4Geom {

	static public final z VECTOR_X = new z(1, 0);
	static public final double TWO_PI = (2 * Math.PI);

	public static Point getCenter(Rectangle2D b) {
		return new Point(Helper4Math.round(b.getCenterX()), Helper4Math.round(b.getCenterY()));
	}

	/**
	 * The half length is rounded before the corner is placed. Example: edgeLen 5 and centre
	 * (10,10) give halfLen 3 and corner (7,7).
	 */
	public static Rectangle getSquare(Point2D center, double edgeLen) {
		int halfLen = Helper4Math.round(edgeLen / 2);
		return new Rectangle(Helper4Math.round(center.getX() - halfLen), Helper4Math.round(center.getY()
				- halfLen), Helper4Math.round(edgeLen), Helper4Math.round(edgeLen));
	}

	/**
	 * Returns the largest inscribed square of the given bounds
	 * 
	 * @param b
	 *            the bounding rectangle
	 * @param gap
	 *            keep a gap of "gap" pixels between borders and square
	 * @return the largest inscribed square
	 */
	public static Rectangle getInscribedSquare(Rectangle2D b, double gap) {
		// The gap is subtracted once from the shorter side. Since the square is centred, each
		// border keeps about gap/2.
		double edgeLen = Math.min(b.getWidth(), b.getHeight()) - gap;
		return getSquare(getCenter(b), edgeLen);
	}

	public static double getAngle(t center, t p) {
		return z.d(VECTOR_X, new z(p, center));
	}

	/**
	 * For inputs in [0, 2*PI) the result is in [0, 2*PI). Example: src 5.0, trg 1.0 gives 1.0 +
	 * 2*PI - 5.0 = 2.283.
	 */
	public static double getCircularAngleDiff(double srcAngle, double trgAngle) {
		return (trgAngle < srcAngle) ? (trgAngle + TWO_PI) - srcAngle
				: trgAngle - srcAngle;
	}

	/**
	 * Folds a difference above PI to a negative one, giving a result in (-PI, PI]. Example: src 0,
	 * trg 4.0 gives 4.0 - 2*PI = -2.283.
	 */
	public static double getCircularAngleMin(double srcAngle, double trgAngle) {
		double diff = getCircularAngleDiff(srcAngle, trgAngle);
		return diff > Math.PI ? diff - TWO_PI : diff;
	}

	/**
	 * Calculates the arc on which the path from start to end lies using a
	 * third point of the arc.
	 * 
	 * @see Arc2D.Double
	 * 
	 * @param start
	 *            starting point of the arc
	 * @param end
	 *            ending point of the arc
	 * @param arc
	 *            additional point on the arc
	 * @return the arc as an Arc2D Object, from start to end, on which the arc
	 *         point lies
	 */
	public static Arc2D.Double getArc(t start, t end,
			t arc) {

		p circle = new p(start, end, arc);

		// the bounding rectangle
		double x = (circle.a.a - circle.b);
		// Arc2D takes the bounding box of the full ellipse. Equal width and height keep it a
		// circle.
		double y = (circle.a.b - circle.b);
		double w = 2 * circle.b;
		double h = 2 * circle.b;

		// initialize the angles
		double cAngle1 = getAngle(circle.a, start);
		double cAngle2 = getAngle(circle.a, end);
		double diff1 = 0.0;
		double diff2 = 0.0;

		// determine if p lies between start and end by means of the angle of the
		// center - point vektors
		if (arc == null) {
			// With no third point the arc runs straight from the start angle to the end angle. A
			// negative extent makes Arc2D draw clockwise.
			diff1 = cAngle1;
			diff2 = cAngle2 - cAngle1;
		} else {
			double cAngle3 = getAngle(circle.a, arc);

			// The comparison is strict, so a third point at exactly the start or end angle takes
			// the wrap-around branch.
			if (cAngle3 > Math.min(cAngle1, cAngle2)
					&& cAngle3 < Math.max(cAngle1, cAngle2)) {
				// if p does lie between

				diff1 = cAngle1;
				diff2 = cAngle2 - cAngle1;
			} else {
				// if it does not

				diff1 = Math.max(cAngle1, cAngle2);
				// Extent in degrees taking the other way round, from the larger angle past 360 to
				// the smaller one. Example: angles 30 and 300 with the third point at 0 give start
				// 300 and extent 360 - 300 + 30 = 90.
				diff2 = 360 - diff1 + Math.min(cAngle1, cAngle2);
			}
		}
		// return the arc
		return new Arc2D.Double(x, y, w, h, diff1, diff2, Arc2D.OPEN);
	}

	public static t getIntersection(t p1, t p2,
			t p3, t p4) {
		return a.a(new a(p1, p2), new a(p3, p4));
	}

	/**
	 * @param start
	 * @param end
	 * @param center
	 * @param radius
	 * @return the cutpoint or <code>null</code> if the segment does not
	 *         intersect the circle
	 */
	public static t getCutPoint(t start, t end,
			t center, double radius) {
		p c = new p(center, radius);
		m s = new m(start, end);
		t[] point = c.a(s.h());
		// An empty array also ends in null, because neither loop runs.
		if (point == null) {
			return null;
		}
		// try segment bounds
		for (t p : point) {
			if (s.a(p)) {
				return p;
			}
		}
		// try bounds (at least it is one time on the line)
		for (t p : point) {
			if (s.f().a(p)) {
				return p;
			}
		}
		return null;

	}

}
