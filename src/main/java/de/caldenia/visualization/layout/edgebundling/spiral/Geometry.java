/*
 * Small static 2D helpers: the cross product of two vectors and the distance from a point to the
 * line through two other points.
 */
package de.caldenia.visualization.layout.edgebundling.spiral;

import kn.uni.voronoitreemap.j2d.Point2D;

public class Geometry {
	
	/**
	 * Z-component of the 2D cross product; e.g. (1,0) with (0,1) gives 1, and swapped they give
	 * -1.
	 */
	public static double crossProduct(Point2D p1, Point2D p2){
		return p1.getX()*p2.getY()- p1.getY()*p2.getX();  
	 }
	
	/**
	 * param is not clamped to [0,1], so the result is the perpendicular distance to the whole
	 * line; if both points coincide, len is zero and the result is NaN.
	 */
	public static double distancePointToSegment(double x1, double y1, double x2, double y2, double xTest, double yTest){
		
		   double C = x2 - x1;
		   double D = y2 - y1;
		   double len = Math.sqrt(C * C + D * D);

		   // projection of the test point onto the line through both points
		   double param = ((xTest - x1) * (x2 - x1) + (yTest - y1) * (y2 - y1)) / (len * len);

		   double xx = x1 + param * (x2 - x1);
		   double yy = y1 + param * (y2 - y1);

		   double dx = xTest - xx;
		   double dy = yTest - yy;
		   return Math.sqrt(dx * dx + dy * dy);
	}
	
}
