package de.caldenia.temporary;

import java.awt.geom.Point2D;
import java.util.Comparator;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Orders the edges of one bundle at a node by where they leave the bundle's stem (the line from
 * the node to the bundle's centroid): edges that branch off late come first, the ones that branch
 * off early, and so belong to the outside of the bundle, come last.
 */
public class ComparatorNeighbourOrder implements Comparator {

	protected final bt graph;
	protected final q node;
	private final double nodeX;
	private final double nodeY;
	private final double centroidX;
	private final double centroidY;
	private final double branchingAngle;

	public ComparatorNeighbourOrder(bt graph, q node, double centroidX, double centroidY, double branchingAngle) {
		this.graph = graph;
		this.node = node;
		this.nodeX = graph.getCenterX(node);
		this.nodeY = graph.getCenterY(node);
		this.centroidX = centroidX;
		this.centroidY = centroidY;
		this.branchingAngle = branchingAngle;
	}

	/** the point the edge heads for after the stem: its other end */
	protected Point2D.Double getHeading(d edge) {
		final q opp = edge.a(node);
		return new Point2D.Double(graph.getCenterX(opp), graph.getCenterY(opp));
	}

	/** relative position on the stem (0 at the node, 1 at the centroid) where the edge branches off */
	private double branchingPosition(d edge) {
		if (nodeX == centroidX && nodeY == centroidY) {
			return 0;
		}
		final Point2D.Double p = getHeading(edge);
		final Point2D.Double branch = Geometry.getNearestPointToSegment(nodeX, nodeY, centroidX, centroidY, p.x, p.y, branchingAngle);
		return Geometry.relativePositionOfPointToSegment(nodeX, nodeY, centroidX, centroidY, branch.x, branch.y);
	}

	public int compare(d edge1, d edge2) {
		return Double.compare(branchingPosition(edge2), branchingPosition(edge1));
	}

	public int compare(Object arg0, Object arg1) {
		return compare((d) arg0, (d) arg1);
	}
}
