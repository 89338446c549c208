package de.caldenia.visualization.layout.stress;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.stress2.manager.TermManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;
import org.calderio.graphml.util.GraphHider;

/**
 * Full stress majorization from the current positions: every pair of nodes gets a term whose
 * desired length is their shortest-path distance (link lengths uniform or from an attribute),
 * weighted by the distance to the power -2. Components are laid out one by one and then packed,
 * or, without component layout, together with a finite distance between them.
 */
public class StressLayouter implements ag {

	private int numOfIter = 500;
	private double uniformEdgeLength = 200;
	private AttributeInterface edgeAttr;
	private StressCore.UPDATE_STYLE updateStyle = StressCore.UPDATE_STYLE.SERIAL;
	private boolean compLayout = true;

	public void setNumOfIter(int numOfIter) {
		this.numOfIter = numOfIter;
	}

	public void setUniformEdgeLength(double uniformEdgeLength) {
		this.uniformEdgeLength = uniformEdgeLength;
	}

	/** the link lengths, or null for the uniform one */
	public void setEdgeAttr(AttributeInterface edgeAttr) {
		this.edgeAttr = edgeAttr;
	}

	public void setUpdateStyle(StressCore.UPDATE_STYLE updateStyle) {
		this.updateStyle = updateStyle;
	}

	/** lay out each component alone and pack them (true), or all at once */
	public void setCompLayout(boolean compLayout) {
		this.compLayout = compLayout;
	}

	@Override
	public boolean canLayout(Y graph) {
		return graph.N() > 1;
	}

	@Override
	public void doLayout(Y graph) {
		if (!canLayout(graph)) {
			return;
		}
		final y[] components = org.calderio.graphml.planarity.k.a(graph);
		if (!compLayout || components.length == 1) {
			layout(graph);
			return;
		}
		for (y component : components) {
			final GraphHider hider = new GraphHider(graph);
			final List others = new ArrayList();
			for (y other : components) {
				if (other != component) {
					others.addAll(other);
				}
			}
			hider.hide(others);
			try {
				layout(graph);
			} finally {
				hider.unhideAll();
			}
		}
		new org.calderio.graphml.multistage.k().doLayout(graph);
	}

	/** majorizes the stress of all visible nodes (positions and terms by node index) */
	private void layout(Y graph) {
		if (graph.N() < 2) {
			return;
		}
		final double[] lengths = new double[graph.E()];
		if (edgeAttr == null) {
			Arrays.fill(lengths, uniformEdgeLength);
		} else {
			for (org.calderio.graphml.h.d e : graph.getEdgeArray()) {
				lengths[e.b()] = edgeAttr.getDouble(e);
			}
		}
		final double[][] dist = TermManager.createShortesPathMatrix(graph, lengths);
		TermManager.manipulateShortestPathMatrix(dist, lengths);
		final double[][] weights = TermManager.createLocalizedWeights(dist, 2);
		final int last = graph.N() - 1;
		final List terms = new ArrayList(graph.N());
		for (int i = 0; i <= last; i++) {
			terms.add(new StressTerm(i, BlockHelper.createQuality(dist, weights, 0, last, i, 1)));
		}
		final StressCore core = new StressCore();
		core.setUpdateStyle(updateStyle);
		core.setPositions(Helper4Layouts.getP2DLayout(graph));
		core.setStressTerms(terms);
		final List positions = core.minimizeStress(StressCore.TERMINATION_CRITERIA.ITER_COUNT, numOfIter, true);
		for (x nc = graph.nodes(); nc.ok(); nc.next()) {
			graph.setCenter(nc.node(), ((P2D) positions.get(nc.node().d())).convert2YPoint());
		}
	}
}
