package de.caldenia.algorithms.geometry.convexHull2d;

import java.util.Arrays;

/**
 * A 2D Graham Scan.
 */
public class GrahamScan {
	private final Stack hull;

	public GrahamScan(Point2D[] points) {
		int N = points.length;
		Point2D[] temp = new Point2D[N];
		for (int i = 0; i < N; i++) {
			temp[i] = points[i];
		}
		
		Arrays.sort(temp);
		// The first sort places the pivot at temp[0]; the rest are then ordered by angle around
		// it. An empty input throws here.
		Arrays.sort(temp, 1, N, temp[0].POLAR_ORDER);

		hull = new Stack();
		hull.push(temp[0]);

		// find index i of first point not equal to points[0]
		int i = 1;
		while (i < N && temp[0].equals(temp[i]))
			i++;
		// Every point equals the pivot, so the hull is that single point.
		if (i == N)
			return;

		// find index j of first point not collinear with temp[0] and temp[i]
		int j = i + 1;
		while (j < N && Point2D.ccw(temp[0], temp[i], temp[j]) == 0)
			j++;
		// Of the points collinear with the pivot and temp[i], only the last in polar order is
		// kept.
		hull.push(temp[j - 1]);

		for (int k = j; k < N; k++) {
			Point2D top = (Point2D) hull.pop();
			// Popping until a strict left turn drops collinear points, keeping the hull strictly
			// convex.
			while (Point2D.ccw((Point2D) hull.peek(), top, temp[k]) <= 0) {
				top = (Point2D) hull.pop();
			}
			hull.push(top);
			hull.push(temp[k]);
		}
		// This check runs only when assertions are enabled.
		assert isConvex(); // post-condition
	}

	/**
	 * Return points on convex hull in counterclockwise order
	 * 
	 * @return the points on the convex hull
	 */
	public Iterable hull() {
		Stack stack = new Stack();
		for (Point2D v : (Iterable<Point2D>) hull)
			stack.push(v);
		return stack;
	}

	// check that boundary of hull is strictly convex
	private boolean isConvex() {
		int N = hull.size();
		if (N <= 2) {
			return true;
		}

		Point2D[] points = new Point2D[N];
		int n = 0;
		for (Point2D p : (Iterable<Point2D>) hull()) {
			points[n++] = p;
		}

		for (int i = 0; i < N; i++) {
			if (Point2D.ccw(points[i], points[(i + 1) % N], points[(i + 2) % N]) <= 0) {
				return false;
			}
		}


		return true;
	}
}
