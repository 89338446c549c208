package de.caldenia.temporary;

import java.awt.geom.Point2D;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

/**
 * Like ComparatorNeighbourOrder, but when ordering by turn angle an edge heads for its last
 * control point on the far side (set by an earlier routing pass) instead of its other end.
 */
public class ComparatorNeighbourOrderByLastControlPoint extends ComparatorNeighbourOrder {

	private final h edgeControlPoints;
	private final boolean accordingToTurnAngle;

	public ComparatorNeighbourOrderByLastControlPoint(bt graph, q node, double centroidX, double centroidY,
			double branchingAngle, h edgeControlPoints, boolean accordingToTurnAngle) {
		super(graph, node, centroidX, centroidY, branchingAngle);
		this.edgeControlPoints = edgeControlPoints;
		this.accordingToTurnAngle = accordingToTurnAngle;
	}

	@Override
	protected Point2D.Double getHeading(d edge) {
		final EdgeControlPoints ecp = (EdgeControlPoints) edgeControlPoints.get(edge);
		if (accordingToTurnAngle && ecp != null) {
			final Point2D.Double p = edge.c() == node ? ecp.lastControlPointTarget : ecp.lastControlPointSource;
			if (p != null) {
				return p;
			}
		}
		return super.getHeading(edge);
	}
}
