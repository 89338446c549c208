/*
 * Counts how many points of a coordinate list fall inside or on the convex hull of a chosen
 * subset. calcConvexHull runs a Graham scan: it drops duplicate points, picks the lowest point
 * (the leftmost on ties) as pivot, sorts the rest by angle around it and returns the vertices
 * counterclockwise from the pivot. calcMetric places each point between two hull vertices by a
 * binary search on the same angular order. That order uses the comparator's reference point, which
 * is set during the hull build, so calcMetric works only after calcConvexHull.
 */
package de.caldenia.visualization.layout.stress.sparse.eval;

import de.caldenia.visualization.layout.stress.P2D;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import org.calderio.graphml.h.q;

public class GScan {

	private final PolarOrder m_comparator = new PolarOrder();

	public int calcHullMetric(List<q> subCluster, List<P2D> coords) {
		// Subset points are looked up in coords and lie in or on their own hull, so subtracting
		// the subset size removes them from the count.
		return calcMetric(calcConvexHull(subCluster, coords), coords) - subCluster.size();
	}

	private int calcMetric(P2D[] convexHull, List<P2D> coords) {
		int violations = 0;
		for(P2D currPoint : coords) {
			// Points below the pivot, or level with it and further left, cannot lie in the hull,
			// because the pivot is its lowest-then-leftmost vertex.
			if(currPoint.getY() < convexHull[0].getY() || (currPoint.getY() == convexHull[0].getY() && currPoint.getX() < convexHull[0].getX())) {
				continue;
			}
			int foundIndex = binarySearch(convexHull, currPoint);
			if(foundIndex < 0) {
				foundIndex++;
				// This undoes the encoding from binarySearch: a return of -4 gives pos 3, the
				// first vertex ordered after the point; a pos equal to the hull length wraps to
				// the pivot.
				int pos = -foundIndex;
				int ccw = ccw(convexHull[(pos - 1) % convexHull.length], currPoint, convexHull[pos % convexHull.length]);
				// A clockwise turn from the previous vertex through the point to the next vertex
				// puts the point on the pivot's side of that edge: vertices (1,0) and (0,1) with
				// point (0.2,0.2) give -0.6.
				if(ccw < 0) {
					//inside
					violations++;
				} else if (ccw == 0) {
					if(convexHull[(pos - 1) % convexHull.length].calcEuclDist(convexHull[pos % convexHull.length]) >= convexHull[(pos - 1) % convexHull.length].calcEuclDist(currPoint)) {
						//on hull
						violations++;
					} else {
						//outside
					}
				} else {
					//outside
				}
			} else {
				// An exact angle match puts the point on the ray from the pivot through that
				// vertex, so it counts only when it is no farther away than the vertex.
				if(convexHull[0].calcEuclDist(convexHull[foundIndex]) >= convexHull[0].calcEuclDist(currPoint)) {
					//on hull
					violations++;
				}
			}
		}
		return violations;
	}

	private int binarySearch(P2D[] convexHull, P2D point) {
		int lowIndex = 0;
		int highIndex = convexHull.length - 1;
		while (lowIndex <= highIndex) {
			// The comparator ranks the pivot at index 0 equal to every point calcMetric keeps,
			// because ccw with the reference point twice is 0; rounding up keeps the pivot from
			// being probed until the range shrinks to index 0.
			int midIndex = (int) Math.ceil((lowIndex + highIndex) / 2.0);
			P2D midPoint = convexHull[midIndex];
			int comp = this.m_comparator.compare(midPoint, point);
			if(comp < 0) {
				lowIndex = midIndex + 1;
			} else if (comp > 0) {
				highIndex = midIndex - 1;
			} else {
				return midIndex;
			}
		}
		return -(lowIndex + 1);
	}

	private P2D[] calcConvexHull(List<q> subCluster, List<P2D> coords) {
		// An empty subset makes points[0] below throw, so at least one element is required.
		P2D[] points = new P2D[subCluster.size()];
		int pCount = 0;
		for(q element : subCluster) {
			points[pCount++] = coords.get(element.d());
		}
		// Sorting by x then y puts equal points next to each other for the duplicate count; the
		// reversed fill order does not matter, because the pivot search and the angular sort
		// follow.
		Arrays.sort(points, new Comparator<P2D>() {

			@Override
			public int compare(P2D first, P2D second) {
				int result = Double.compare(first.getX(), second.getX());
				if(result == 0) {
					return Double.compare(first.getY(), second.getY());
				}
				return result;
			}
		});
		int unique = 1;
		for(int i = 1; i < points.length; ++i) {
			if(!points[i - 1].equals(points[i])) {
				++unique;
			}
		}
		P2D[] uniquePoints = new P2D[unique];
		uniquePoints[--unique] = points[0];
		for(int i = 1; i < points.length; ++i) {
			if(!points[i - 1].equals(points[i])) {
				uniquePoints[--unique] = points[i];
			}
		}
		points = uniquePoints;
		final int N = points.length;
		for(int i = 1; i < N; ++i) {
			if(points[i].getY() < points[0].getY() || (points[i].getY() == points[0].getY() && points[i].getX() < points[0].getX())) {
				P2D temp = points[i];
				points[i] = points[0];
				points[0] = temp;
			}
		}
		// This reference point stays in m_comparator and is reused by binarySearch for the metric.
		this.m_comparator.setRefPoint(points[0]);
		Arrays.sort(points, 1, N, this.m_comparator);
		Stack<P2D> candidates = new Stack<>();
		candidates.push(points[0]);
		int i = 1;
		while (i < N  && points[0].equals(points[i])) {
			i++;
		}
		// Fewer than two distinct points give a hull made of the pivot alone.
		if(i == N) {
			return new P2D[] { points[0] };
		}
		int j = i + 1;
		// Of the points collinear with the pivot and the first point, only the one farthest
		// from the pivot becomes the second vertex.
		int far = i;
		while (j < N && ccw(points[0], points[i], points[j]) == 0) {
			if(points[0].calcEuclDist(points[j]) > points[0].calcEuclDist(points[far])) {
				far = j;
			}
			j++;
		}
		candidates.push(points[far]);

		for(i = j; i < N; ++i) {
			P2D top = candidates.pop();
			// Pops while the turn is not strictly counterclockwise, so points collinear on an edge
			// are left out of the hull.
			while(ccw(candidates.peek(), top, points[i]) <= 0) {
				top = candidates.pop();
			}
			candidates.push(top);
			candidates.push(points[i]);
		}

		P2D[] stackArray = new P2D[candidates.size()];
		int ii = 0;
		// Iterating a Stack runs from bottom to top, so the array starts with the pivot.
		for(P2D c : candidates) {
			stackArray[ii++] = c;
		}

		return stackArray;


	}


	/**
	 * @return 0 if p3 lies on the line through p1 and p2, -1 if p1, p2, p3 turn clockwise, else +1
	 */
	final int ccw(P2D p1, P2D p2, P2D p3) {
		double area2 = (p2.getX() - p1.getX())*(p3.getY() - p1.getY())-(p2.getY() - p1.getY())*(p3.getX() - p1.getX());
		if (area2 < 0) {
			return -1;
		} else if (area2 > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Points level with or above refPoint come before those below it, level points to the right
	 * come before those to the left, and otherwise a counterclockwise turn from q1 to q2 puts q1
	 * first.
	 */
	class PolarOrder implements Comparator<P2D> {

		P2D refPoint;

		void setRefPoint(P2D refPoint) {
			this.refPoint = refPoint;
		}

		@Override
		public int compare(P2D q1, P2D q2) {
			double dy1 = q1.getY() - refPoint.getY();
			double dx1 = q1.getX() - refPoint.getX();
			double dy2 = q2.getY() - refPoint.getY();
			double dx2 = q2.getX() - refPoint.getX();

			// ensure that a point with y = 0 and x > 0 is first in the list
			if (dy1 >= 0 && dy2 < 0)		return -1;
			if (dy2 >= 0 && dy1 < 0)		return 1;
			if (dy1 == 0 && dy2 == 0) { 	// 2-collinear and horizontal
				if (dx1 >= 0 && dx2 < 0) return -1;
				if (dx2 >= 0 && dx1 < 0) return 1;
				return 0;
			}

			return -ccw(refPoint, q1, q2);
		}
	}

}
