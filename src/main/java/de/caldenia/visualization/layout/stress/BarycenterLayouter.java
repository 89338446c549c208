/*
 * Lays out a graph by stress minimization in which each unselected node is drawn toward its
 * neighbours. doLayout copies the current positions into a StressCore configured for serial,
 * shuffled updates, builds one term per unselected node, runs a fixed number of iterations and
 * writes the positions back.
 */
package de.caldenia.visualization.layout.stress;

import de.caldenia.visualization.layout.Helper4Layouts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * Simple Barycenter layout algorithm. Serial update of points! =)
 */
public class BarycenterLayouter implements ag {

	final StressCore m_core = new StressCore();
	int m_numberOfIterations;

	/**
	 * Nodes are updated one at a time, in shuffled order.
	 */
	public BarycenterLayouter() {
		m_core.setUpdateStyle(StressCore.UPDATE_STYLE.SERIAL);
		m_core.setShuffleNodeOrder(true);
	}

	/**
	 * Must be called before doLayout; otherwise the field stays 0 and is passed as the iteration
	 * count.
	 */
	public void setNumberOfIterations(final int numIts) {
		m_numberOfIterations = numIts;
	}

	@Override
	public boolean canLayout(final Y graph) {
		return true;
	}

	@Override
	public void doLayout(final Y graph) {
		final bt g = (bt) graph;
		final ArrayList p2Ds = Helper4Layouts.getP2DLayout(g);
		m_core.setPositions(p2Ds);
		createBarycenterTerms(g);
		m_core.minimizeStress(StressCore.TERMINATION_CRITERIA.ITER_COUNT,
				m_numberOfIterations, true);
		Helper4Layouts.setLayout(graph, m_core.getPositions());
	}

	/**
	 * Selected nodes get no term. visited holds the node itself and the neighbours seen so far, so
	 * self-loops and parallel edges add no extra Term; it is cleared for each node. Each Term
	 * takes the neighbour's d() with the values 0 and 1.
	 */
	private void createBarycenterTerms(final bt g) {
		final List terms = new ArrayList(g.nodeCount());
		final HashSet visited = new HashSet();
		for (x nc = g.nodes(); nc.ok(); nc.next()) {
			final q node = nc.node();
			if (g.isSelected(node)) {
				continue;
			}
			visited.add(node);
			final List fixed = new ArrayList(node.a());
			for (x nc2 = node.m(); nc2.ok(); nc2.next()) {
				final q neighbor = nc2.node();
				if (visited.contains(neighbor)) {
					continue;
				}
				visited.add(neighbor);
				fixed.add(new Term(neighbor.d(), 0, 1));
			}
			terms.add(new StressTerm(node.d(), new TermBlock(
					TermBlock.BLOCK_TYPE.QUALITY, 1, fixed)));
			visited.clear();
		}
		m_core.setStressTerms(terms);
	}
}
