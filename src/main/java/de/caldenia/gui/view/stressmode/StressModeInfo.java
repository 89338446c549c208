/*
 * Keeps the stress-mode graph with two distance matrices: hop counts from unit edge lengths and
 * Euclidean distances of a layout snapshot. init stores the graph, runs a ShortestPathTask and
 * takes the snapshot; updateOriginalEuclDist retakes it.
 */
package de.caldenia.gui.view.stressmode;

import de.caldenia.base.Mediator;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.stress2.manager.TermManager;

import java.util.Arrays;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.k;

public class StressModeInfo {

	private bt graph;
	private double[][] m_dist;
	private double[][] m_origEuclDist;
	private final Mediator mediator;
	private final StressMode m_stressMode;

	public StressModeInfo(Mediator mediator, StressMode stressMode) {
		this.mediator = mediator;
		this.m_stressMode = stressMode;
	}

	public void init(bt graph) {
		this.graph = graph;
		new ShortestPathTask(this.mediator, this).executeTask();
		this.m_origEuclDist = TermManager
				.createEuclideanDistanceMatrix(Helper4Layouts
						.getLayout(this.graph));
	}

	/**
	 * Every edge gets length 1, so m_dist counts hops; with more than one component the matrix
	 * also goes through manipulateShortestPathMatrix. firePostEvent sits in finally so it follows
	 * firePreEvent even when the computation throws.
	 */
	protected void createShortestPathMatrix() {

		// set all edges to value 1
		double[] edges = new double[graph.getEdgeArray().length];
		Arrays.fill(edges, 1.0d);

		// reset shortestpaths
		this.m_stressMode.ignoreGraphEvents(true);
		this.graph.firePreEvent();
		try {
			this.m_dist = TermManager
					.createShortesPathMatrix(this.graph, edges);
			// in case of more components...
			if (k
					.a(this.graph).length > 1) {
				TermManager.manipulateShortestPathMatrix(m_dist, edges);
			}

		} finally {
			this.graph.firePostEvent();
		}
		this.m_stressMode.updatedShortestPaths();
		this.m_stressMode.ignoreGraphEvents(false);
	}

	public bt getGraph() {
		return this.graph;
	}

	public double[][] getShortestDist() {
		return this.m_dist;
	}

	public double[][] getOriginalEuclDist() {
		return this.m_origEuclDist;
	}

	public void updateOriginalEuclDist() {
		this.m_origEuclDist = TermManager
				.createEuclideanDistanceMatrix(Helper4Layouts
						.getLayout(this.graph));
	}
}
