package de.caldenia.temporary;

import java.util.Comparator;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Orders the edges of a bundle by the position of their other ends across the branch, i.e. along
 * the normal of the line from the central node to the bundle's centroid.
 */
public class ComparatorNeighbourOrderOrthogonalToBranch implements Comparator {

	private final bt graph;
	private final q centralNode;
	private final double normalX;
	private final double normalY;

	public ComparatorNeighbourOrderOrthogonalToBranch(bt graph, q centralNode, double centroidX, double centroidY) {
		this.graph = graph;
		this.centralNode = centralNode;
		this.normalX = -(centroidY - graph.getCenterY(centralNode));
		this.normalY = centroidX - graph.getCenterX(centralNode);
	}

	private double across(d edge) {
		final q opp = edge.a(centralNode);
		return graph.getCenterX(opp) * normalX + graph.getCenterY(opp) * normalY;
	}

	public int compare(d edge1, d edge2) {
		return Double.compare(across(edge1), across(edge2));
	}

	public int compare(Object arg0, Object arg1) {
		return compare((d) arg0, (d) arg1);
	}
}
