package de.caldenia.temporary;

import java.util.Comparator;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Orders edges by the angle of their other end around a fixed center node.
 */
public class EdgeCounterClockwiseComparator implements Comparator {

	private final q centerNode;
	private final bt graph;
	private final double centerx;
	private final double centery;

	/**
	 * The center is read once; if the center node moves later, the comparator still uses the old
	 * position.
	 */
	public EdgeCounterClockwiseComparator(q centerNode, bt graph) {
		this.graph = graph;
		this.centerNode = centerNode;
		centerx = graph.getCenterX(centerNode);
		centery = graph.getCenterY(centerNode);
	}

	public int compare(d edge1, d edge2) {
		q node1 = edge1.a(this.centerNode);
		q node2 = edge2.a(this.centerNode);

		eW nr1 = graph.getRealizer(node1);
		eW nr2 = graph.getRealizer(node2);

		// get center point of both nodes
		double a1x = nr1.getCenterX();
		double a1y = nr1.getCenterY();
		double a2x = nr2.getCenterX();
		double a2y = nr2.getCenterY();

		// Ends at or right of the center's x sort before ends left of it.
		if ((a1x - centerx >= 0 && a2x - centerx < 0))
			return -1;
		if (a1x - centerx < 0 && a2x - centerx >= 0)
			return 1;
		// Both ends on the center's vertical line: the smaller y comes first.
		if (a1x - centerx == 0 && a2x - centerx == 0) {
			if (a1y - centery > a2y - centery) {
				return 1;
			}
			return a1y - centery < a2y - centery ? -1 : 0;
		}

		// compute the cross product of vectors (center -> a) x (center -> b)
		double det = (a1x - centerx) * (a2y - centery)
				- (a2x - centerx) * (a1y - centery);
		if (det < 0) {
			return 1;
		}
		if (det > 0) {
			return -1;
		}

		// points a and b are on the same line from the center
		// check which point is closer to the center
		double d1 = (a1x - centerx) * (a1x - centerx) + (a1y - centery)
				* (a1y - centery);
		double d2 = (a2x - centerx) * (a2x - centerx) + (a2y - centery)
				* (a2y - centery);
		// On the same ray the closer end comes first.
		if (d1 > d2) {
			return 1;
		}
		return d1 < d2 ? -1 : 0;
	}

	public int compare(Object arg0, Object arg1) {
		return compare((d) arg0, (d) arg1);
	}

}
