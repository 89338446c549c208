/*
 * Computes the bend or control points for one graph edge whose ends may sit in edge bundles, and
 * writes them into the edge's realizer. Callers first set the edge, the bundle centroids, bundles,
 * radial positions and edge width, then call routeEdge. That method shifts the end nodes aside for
 * bundle thickness, sets the port points and painter configuration, and adds points one-sided or
 * through a shifted midpoint. It then restores node centers and centroids. The static shifting and
 * branching-angle settings are shared by every instance, and class loading registers the two
 * painter configurations.
 */
package de.caldenia.temporary;

import de.caldenia.temporary.drawing.BezierPathCalculator;
import de.caldenia.temporary.drawing.GradientEdgePainter3Color;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Map;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.aG;
import org.calderio.graphml.P.aN;
import org.calderio.graphml.P.aS;
import org.calderio.graphml.P.aT;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.i.t;

public class EdgeControlPoints {

	/**
	 * Shared by all instances; scales how far the two-sided midpoint slides away from the larger
	 * bundle's end, where 0 keeps it exactly halfway.
	 */
	private static double midPointShifting = 0.5;
	/**
	 * Chooses the getNearestPointToSegment overload only in the two-sided branch; routeOneSided
	 * always passes the branching angle.
	 */
	private static boolean useBranchingAngle = false;
	/**
	 * Fraction of the way from source to target at which the midpoint sits; only the two-sided
	 * branch updates it, otherwise it keeps its last value.
	 */
	private double midPointAlpha = 0.5;

	d edge;
	double sourceCentroidX; // centroid of a neighbouring bundle
	double sourceCentroidY;
	double targetCentroidX;
	double targetCentroidY;
	/**
	 * Point nearest each bundled end: the interpolated point in the two-sided branch, the raw
	 * nearest point p in routeOneSided; both are in shifted node coordinates.
	 */
	public Point2D.Double lastControlPointSource;
	public Point2D.Double lastControlPointTarget;
	private boolean isSourceBundled = false;
	private boolean isTargetBundled = false;
	/**
	 * Thickness of one edge; a bundle's width is this times its edge count.
	 */
	private double globalEdgeWidth;
	/**
	 * -1 leaves the node unshifted; any other value is this edge's slot within its bundle and
	 * requires the matching bundle to be set.
	 */
	private int sourceRadialPosition = -1;
	private int targetRadialPosition = -1;
	private EdgeBundle sourceBundle;
	private EdgeBundle targetBundle;

	Point2D.Double controlPointTarget2; // two
																			// additional
																			// points
																			// for
																			// curve
																			// arcs
	Point2D.Double controlPointSource2;

	private Point2D.Double midPoint; // does not have to be in the middle of
																		// the edge

	private final boolean timingMode = false;

	/**
	 * Also marks the source end as bundled; no method clears that flag again.
	 */
	public void setSourceCentroid(double x, double y) {
		this.sourceCentroidX = x;
		this.sourceCentroidY = y;
		this.isSourceBundled = true;
	}

	public void setTargetCentroid(double x, double y) {
		this.targetCentroidX = x;
		this.targetCentroidY = y;
		this.isTargetBundled = true;
	}

	public void setEdge(d e) {
		this.edge = e;
	}

	/**
	 * With centroidFirst true and both ends bundled, only the source side is routed;
	 * tangentialFactor sets how far control points are interpolated toward the nearest point on
	 * the centroid line.
	 */
	public void routeEdge(boolean centroidFirst, double branchingAngle,
			double tangentialFactor, boolean useBezier, boolean correctDistanceLabels) {
		final bt graph = (bt) edge.a();
		aB er = graph.getRealizer(edge);
		// A realizer of another type is replaced, because the configuration calls below cast to
		// aG; the new one is attached at setRealizer.
		if (!(er instanceof aG)) {
			er = new aG();
		}

		// Preprocess
		// move source and target node - according to neighbouring bundle size
		q sourceNode = edge.c();
		q targetNode = edge.d();
		double originalSourceX = graph.getCenterX(sourceNode);
		double originalSourceY = graph.getCenterY(sourceNode);
		double originalTargetX = graph.getCenterX(targetNode);
		double originalTargetY = graph.getCenterY(targetNode);
		double sourceX = originalSourceX;
		double sourceY = originalSourceY;
		double targetX = originalTargetX;
		double targetY = originalTargetY;
		// Centroids are saved because the shift below moves them; they are restored at the end so
		// repeated calls do not drift.
		final double savedSourceCentroidX = sourceCentroidX;
		final double savedSourceCentroidY = sourceCentroidY;
		final double savedTargetCentroidX = targetCentroidX;
		final double savedTargetCentroidY = targetCentroidY;

		if (this.isSourceBundled) {
			if (sourceRadialPosition != -1) { // -1 means no radial position set
				Point2D.Double moveVectorSource = getMoveVectorForThickness(sourceX,
						sourceY, sourceCentroidX, sourceCentroidY,
						sourceRadialPosition, this.sourceBundle.getEdges().size(),
						this.globalEdgeWidth);
				sourceX += moveVectorSource.x;
				sourceY += moveVectorSource.y;
				er.setSourcePoint(new t(moveVectorSource.x,
						moveVectorSource.y));
				// The node center is moved only temporarily, so that routeOneSided, which reads
				// centers from the graph, works from the shifted position.
				graph.setCenter(sourceNode, sourceX, sourceY);

				// moving the source shifts the centroid coordinates as well
				sourceCentroidX += moveVectorSource.x;
				sourceCentroidY += moveVectorSource.y;

				// get intersection point between line and circle and then set er sourcepoint to this intersection point
				double radius = (graph.getRealizer(sourceNode).getWidth()/ 2d) * 0.95d; // TODO only works with circular nodes. should fit the nodes
																																								// outline
				Point2D.Double intersectionPointSource = Geometry.getSegmentCircle(
						sourceX, sourceY, this.sourceCentroidX, this.sourceCentroidY,
						originalSourceX, originalSourceY, radius);
				// The port is stored as an offset from the unshifted center, which is the center
				// the node gets back at the end of routeEdge.
				er.setSourcePoint(new t(
						intersectionPointSource.x - originalSourceX,
						intersectionPointSource.y - originalSourceY));
			}
		}
		if (this.isTargetBundled) {
			if (this.targetRadialPosition != -1) { // -1 means no radial position set
				Point2D.Double moveVectorTarget = getMoveVectorForThickness(targetX,
						targetY, targetCentroidX, targetCentroidY,
						this.targetRadialPosition, this.targetBundle.getEdges().size(),
						this.globalEdgeWidth);
				er.setTargetPoint(new t(moveVectorTarget.x,
						moveVectorTarget.y));
				moveVectorTarget = getMoveVectorForThickness(targetX, targetY,
						targetCentroidX, targetCentroidY, this.targetRadialPosition,
						this.targetBundle.getEdges().size(), this.globalEdgeWidth);
				// Same shift as on the source side, for the target node and its centroid.
				targetX += moveVectorTarget.x;
				targetY += moveVectorTarget.y;
				graph.setCenter(targetNode, targetX, targetY);

				// moving the target shifts the centroid coordinates as well
				this.targetCentroidX += moveVectorTarget.x;
				this.targetCentroidY += moveVectorTarget.y;

				// get intersection point between line and circle and then set er targetpoint to this intersection point
				double radius = (graph.getRealizer(targetNode).getWidth()/ 2d) * 0.95d;
				Point2D.Double intersectionPoint = Geometry.getSegmentCircle(targetX,
						targetY, this.targetCentroidX, this.targetCentroidY,
						originalTargetX, originalTargetY, radius);
				er.setTargetPoint(new t(intersectionPoint.x
						- originalTargetX, intersectionPoint.y - originalTargetY));
			}
		}

		// These names match the configurations registered in configurePainter.
		if (useBezier) {
			((aG) er).setConfiguration("typePainterBezier");
		} else {
			((aG) er).setConfiguration("typePainter");
		}

		// Old bends are removed so repeated routing does not stack points.
		er.clearBends();
		graph.setRealizer(edge, er);

		er.getLineType();
		er.setLineColor(new Color(255, 0, 0));

		// Source bundled and either the target is unbundled or centroidFirst is set: route
		// one-sided from the source.
		if (isSourceBundled && (!isTargetBundled || centroidFirst)) {
			routeOneSided(edge.c(), edge.d(), sourceCentroidX, sourceCentroidY,
					true, branchingAngle, tangentialFactor, useBezier);
		} else if (isSourceBundled && !centroidFirst) {
			// Reached when both ends are bundled with centroidFirst false; both bundle sizes are read
			// here.
			double deltaX = (targetX - sourceX) / 2;
			double deltaY = (targetY - sourceY) / 2;
			int sourceBundleSize = sourceBundle.getEdges().size();
			int targetBundleSize = targetBundle.getEdges().size();
			// After doubling this is (s-t)/(s+t), in -1..1; for bundle sizes 3 and 1 it is (3-1)/4
			// = 0.5.
			double clusterDifference = ((double) sourceBundleSize / (double) (sourceBundleSize + targetBundleSize)) - 0.5d;
			clusterDifference *= 2;
			double midX = (sourceX + targetX) / 2;
			double midY = (sourceY + targetY) / 2;

			// With difference 0.5 and shifting 0.5, alpha = 0.5 + 0.125 = 0.625, the same fraction
			// at which xp lies below.
			midPointAlpha = 0.5d + (clusterDifference * midPointShifting * 0.5d);
			// A positive difference moves the midpoint toward the target: 0.5 * 0.5 * deltaX = a
			// quarter of the half vector, i.e. 0.125 of the whole edge.
			double xp = midX + (clusterDifference * midPointShifting * deltaX);
			double yp = midY + (clusterDifference * midPointShifting * deltaY);
			this.setMidPoint(new Point2D.Double(xp, yp));

			Point2D.Double pSource = null;
			Point2D.Double pTarget = null;

			if (!useBranchingAngle) {
				// Nearest point on the line from source toward its centroid, measured against the
				// midpoint.
				pSource = Geometry.getNearestPointToSegment(sourceX, sourceY,
						sourceCentroidX, sourceCentroidY, xp, yp);
			} else {
				pSource = Geometry.getNearestPointToSegment(sourceX, sourceY,
						sourceCentroidX, sourceCentroidY, xp, yp, branchingAngle);
			}

			Point2D.Double xpReal = Geometry.getInterpolationBetweenTwoPoints(
					sourceX, sourceY, pSource.x, pSource.y, tangentialFactor);
			// Outer control point, interpolated with the squared factor; a factor of 0.5 gives
			// 0.25 toward xpReal.
			controlPointSource2 = Geometry.getInterpolationBetweenTwoPoints(
					sourceX, sourceY, xpReal.x, xpReal.y, tangentialFactor
							* tangentialFactor);
			Geometry.getInterpolationBetweenTwoPoints(sourceX, sourceY, xpReal.x,
					xpReal.y, tangentialFactor * tangentialFactor);
			// end: source node
			// start: target node

			if (!useBranchingAngle) {
				pTarget = Geometry.getNearestPointToSegment(targetX, targetY,
						targetCentroidX, targetCentroidY, xp, yp);
			} else {
				pTarget = Geometry.getNearestPointToSegment(targetX, targetY,
						targetCentroidX, targetCentroidY, xp, yp, branchingAngle);
			}

			Point2D.Double ypReal = Geometry.getInterpolationBetweenTwoPoints(
					targetX, targetY, pTarget.x, pTarget.y, tangentialFactor);
			controlPointTarget2 = Geometry.getInterpolationBetweenTwoPoints(
					targetX, targetY, ypReal.x, ypReal.y, tangentialFactor
							* tangentialFactor);
			Geometry.getInterpolationBetweenTwoPoints(targetX, targetY, ypReal.x,
					ypReal.y, tangentialFactor * tangentialFactor);

			// Points are added in path order: source outer, source inner, target inner, target
			// outer.
			er.addPoint(controlPointSource2.x, controlPointSource2.y);
			er.addPoint(xpReal.x, xpReal.y);
			lastControlPointSource = xpReal;
			lastControlPointTarget = ypReal;

			er.addPoint(ypReal.x, ypReal.y);

			er.addPoint(controlPointTarget2.x, controlPointTarget2.y);

		} else if (isTargetBundled) { // source not bundled; with neither end bundled the edge stays straight
			// Node roles are swapped so the points are computed from the target side, with the
			// flag telling routeOneSided to order them back from source to target.
			routeOneSided(edge.d(), edge.c(), targetCentroidX, targetCentroidY,
					false, branchingAngle, tangentialFactor, useBezier);
		}

		// Nodes and centroids get their original values; the realizer keeps points computed in
		// shifted coordinates.
		graph.setCenter(sourceNode, originalSourceX, originalSourceY);
		graph.setCenter(targetNode, originalTargetX, originalTargetY);
		sourceCentroidX = savedSourceCentroidX;
		sourceCentroidY = savedSourceCentroidY;
		targetCentroidX = savedTargetCentroidX;
		targetCentroidY = savedTargetCentroidY;

		er.repaint();
	}

	/*
	 * get vector the node needs to move to be centered on the edge
	 */
	protected Point2D.Double getMoveVectorForThickness(double sourceX,
			double sourceY, double centroidX, double centroidY, int radialPosition,
			int bundleSize, double globalEdgeWidth) {

		// get normalized vector orthogonal to the line between source and
		// centroid of the other bundle

		double rotVecX = -(centroidY - sourceY);
		// The node-to-centroid direction rotated by 90 degrees.
		double rotVecY = +(centroidX - sourceX);

		Point2D.Double p1 = new Point2D.Double(0.0d, 0.0d);
		Point2D.Double pVector = new Point2D.Double(
				(centroidX - sourceX), (centroidY - sourceY));
		Point2D.Double p2 = new Point2D.Double(rotVecX, rotVecY);
		// The sign is flipped when needed so every end shifts to the same side as judged by
		// isRightOf.
		boolean isRightOrBelow = Geometry.isRightOf(p1, pVector, p2);
		if (!isRightOrBelow) {
			rotVecX *= -1;
			rotVecY *= -1;
		}

		double bundleWidth = globalEdgeWidth * ((double) bundleSize);
		double thisEdgeWidth = globalEdgeWidth;

		// normalizing
		double length = Math.sqrt((rotVecX * rotVecX) + (rotVecY * rotVecY));
		// A centroid at the node center gives zero length and NaN components.
		double normalizedRotVecX = rotVecX / length;
		double normalizedRotVecY = rotVecY / length;

		// half of the bundle width, less half of this edge's thickness
		double offsetX = normalizedRotVecX * ((bundleWidth * 0.5d) - (thisEdgeWidth * 0.5d));
		// For width 2 and a bundle of 4, the offset is 4 - 1 = 3; the returned vector then
		// subtracts 2 per slot, giving 3, 1, -1, -3 for slots 0 to 3, centered on the node.
		double offsetY = normalizedRotVecY * ((bundleWidth * 0.5d) - (thisEdgeWidth * 0.5d));

		double lineStartXWidthMid = sourceX + offsetX;
		double lineStartYWidthMid = sourceX + offsetY;

		// move node up or down, depending on radial position and edge thickness
		return new Point2D.Double(
				offsetX - normalizedRotVecX * thisEdgeWidth * radialPosition,
				offsetY - normalizedRotVecY * thisEdgeWidth * radialPosition);

	}

	/**
	 * Routes from one end only; sourceAreBundled says whether sourceNode is the edge's real
	 * source.
	 */
	private void routeOneSided(q sourceNode, q targetNode,
			double centroidX, double centroidY, boolean sourceAreBundled,
			double branchingAngle, double tangentialFactor, boolean useBezier) {
		bt graph = (bt) edge.a();
		aB er = graph.getRealizer(edge);

		double sourcex = graph.getCenterX(sourceNode);
		double sourcey = graph.getCenterY(sourceNode);

		double targetx = graph.getCenterX(targetNode);
		double targety = graph.getCenterY(targetNode);

		// Nearest point on the line from the first node toward the centroid, measured against the
		// other node.
		Point2D.Double p = Geometry.getNearestPointToSegment(sourcex, sourcey,
				centroidX, centroidY, targetx, targety, branchingAngle);
		double xp = p.x;
		double yp = p.y;

		// Polyline mode needs only the one bend at the nearest point.
		if (!useBezier) {
			er.addPoint(xp, yp);
			if (sourceAreBundled) {
				this.lastControlPointSource = p;
			} else {
				this.lastControlPointTarget = p;
			}
		} else {
			Point2D.Double xpReal = Geometry.getInterpolationBetweenTwoPoints(
					sourcex, sourcey, xp, yp, tangentialFactor);

			Geometry.getInterpolationBetweenTwoPoints(sourcex, sourcey, xp, yp,
					tangentialFactor * tangentialFactor);

			// Points always run from the edge's source to its target, so the target-side call adds
			// them in reverse.
			if (sourceAreBundled) {
				er.addPoint(xpReal.x, xpReal.y);
				er.addPoint(xp, yp);

				this.lastControlPointSource = p;
			} else {
				er.addPoint(xp, yp);
				er.addPoint(xpReal.x, xpReal.y);
				this.lastControlPointTarget = p;
			}
		}
	}

	public void setGlobalEdgeWidth(double globalEdgeWidth) {
		this.globalEdgeWidth = globalEdgeWidth;
	}

	public void setSourceRadialPosition(int sourceRadialPosition) {
		this.sourceRadialPosition = sourceRadialPosition;
	}

	public void setTargetRadialPosition(int targetRadialPosition) {
		this.targetRadialPosition = targetRadialPosition;
	}

	/**
	 * Static, so the new value affects every instance's next routing.
	 */
	public static void setMidPointShifting(double midPointShifting) {
		EdgeControlPoints.midPointShifting = midPointShifting;
	}

	public static double getMidPointShifting() {
		return midPointShifting;
	}

	public void setSourceBundle(EdgeBundle sourceBundle) {
		this.sourceBundle = sourceBundle;
	}

	public void setTargetBundle(EdgeBundle targetBundle) {
		this.targetBundle = targetBundle;
	}

	/**
	 * Only updated by the two-sided branch of routeEdge.
	 */
	public double getMidPointAlpha() {
		return midPointAlpha;
	}

	public static boolean isUseBranchingAngle() {
		return useBranchingAngle;
	}

	public static void setUseBranchingAngle(boolean useBranchingAngle) {
		EdgeControlPoints.useBranchingAngle = useBranchingAngle;
	}

	public Point2D.Double getMidPoint() {
		return midPoint;
	}

	public void setMidPoint(Point2D.Double midPoint) {
		this.midPoint = midPoint;
	}

	/**
	 * Sets caldenia edge painter.
	 * 
	 * @param sourceColorFixed
	 *          the source colors of each edge will all be the same fixed color.
	 */
	public static void configurePainter(h po,
			boolean edgeDecorationsChecked, boolean sourceColorFixed) {
		// The static initializer calls this once with a null painter argument and both flags
		// false; later calls replace the entries.
		aN factory = aG.getFactory();
		Map configurations = factory.a();
		// register the gradient painter under the "typePainter" configuration
		configurations.put(aS.class,
				new GradientEdgePainter3Color(po, edgeDecorationsChecked,
						sourceColorFixed));
		// The gradient painter becomes the painter of the "typePainter" configuration.
		factory.a("typePainter", configurations);

		// add the bezier path calculator for the "typePainterBezier" configuration
		configurations.put(aT.class, new BezierPathCalculator());
		// This map still holds the gradient painter entry, so the bezier configuration gets both
		// the painter and the path calculator.
		factory.a("typePainterBezier", configurations);

	}

	static {
		// init edge painter with standard factory painter
		configurePainter(null, false, false);
	}

}
