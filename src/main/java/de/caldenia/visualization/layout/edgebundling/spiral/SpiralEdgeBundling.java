package de.caldenia.visualization.layout.edgebundling.spiral;

import de.caldenia.temporary.AbstractSameNodeEdgeBundlingForSpirals;
import de.caldenia.temporary.EdgeBundle;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.base.EdgeIntMap;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Draws the links of each bundle as logarithmic spirals. The links that leave the bundle's node
 * form a spiral tree: the farthest one gets a spiral of its own, and every other one branches off
 * the already drawn spiral where its own spiral gets shortest. Links that enter the node are
 * spirals into it; spirals of one angle into one centre never cross.
 */
public class SpiralEdgeBundling extends AbstractSameNodeEdgeBundlingForSpirals {

	/** the angle between a spiral and the line to its centre, in radians */
	private double spiralAngle = Math.PI / 3;

	/**
	 * @param degrees
	 *            the angle between a spiral and the line to its centre
	 */
	public void setSpiralAngle(double degrees) {
		this.spiralAngle = degrees * Math.PI / 180.0;
	}

	@Override
	public void doSingleBundle(EdgeBundle b) {
		final q root = b.getSourceNode();
		final bt graph = network.getGraph2D();
		final List<d> leaving = new ArrayList<d>();
		for (Object o : b.getEdges()) {
			final d e = (d) o;
			if (e.c() == root) {
				leaving.add(e);
			} else {
				graph.setRealizer(e, new SpiralEdgeRealizer(graph.getRealizer(e), e.c(), e.d(), spiralAngle));
			}
		}
		// the farthest link first, so that the nearer ones can branch off its spiral
		Collections.sort(leaving, new Comparator<d>() {
			public int compare(d e1, d e2) {
				return Double.compare(length(graph, e2), length(graph, e1));
			}
		});
		final EdgeIntMap noObjects = graph.createEdgeMap();
		final List<Spiral> drawn = new ArrayList<Spiral>();
		for (d e : leaving) {
			final SpiralEdgeRealizer realizer = new SpiralEdgeRealizer(graph.getRealizer(e), root, e.d(), spiralAngle);
			graph.setRealizer(e, realizer);
			final Spiral spiral = realizer.getSpiral();
			Spiral parent = null;
			double position = -1;
			double shortest = Double.MAX_VALUE;
			for (Spiral candidate : drawn) {
				spiral.setTargetSpiral(candidate);
				final double[] best = spiral.getBestTargetPosition(0, 2 * Math.PI, 10, Math.PI / 2d, 0,
						new Line2D.Double(candidate.targetX, candidate.targetY, spiral.centerX, spiral.centerY), false,
						Math.PI, null, null, null, null, null, noObjects, noObjects);
				spiral.clearMe();
				if (best[0] >= 0 && best[1] < shortest) {
					parent = candidate;
					position = best[0];
					shortest = best[1];
				}
			}
			if (parent == null) {
				// no branch fits: the link keeps a spiral from the node
				realizer.setEndPoints(root, e.d(), spiralAngle);
			} else {
				realizer.getSpiral().setTargetSpiral(parent, position);
			}
			drawn.add(realizer.getSpiral());
		}
		graph.disposeEdgeMap(noObjects);
	}

	private static double length(bt graph, d e) {
		return graph.getCenter(e.c()).a(graph.getCenter(e.d()));
	}

	@Override
	protected void doBundlingFinal() {
		network.getGraph2D().updateViews();
	}
}
