/*
 * Scores each edge by its quadrangle count relative to its endpoints: a listing run yields
 * per-edge values through getEdgeQuadranglesMap, each node sums the values of the edges its cursor
 * yields, and an edge's value is divided by the geometric mean of its two endpoint sums, or by
 * their plain sum when geometric is false.
 */
package de.caldenia.analysis.centrality;

import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithm;
import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithmNew;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class QuadrilateralEdgeEmbeddedness extends CentralityAlgorithm {

	private TriangleQuadrangleListingAlgorithm triQuad;
	private final boolean computeCommonNeighbors;

	/**
	 * Stays null until doCentralityAnalysis has run, and then holds the listing run of the latest
	 * call.
	 */
	public TriangleQuadrangleListingAlgorithm getTriQuad() {
		return triQuad;
	}

	public QuadrilateralEdgeEmbeddedness() {
		this(false);
	}

	public QuadrilateralEdgeEmbeddedness(boolean computeCommonNeighbors) {
		this.computeCommonNeighbors = computeCommonNeighbors;
	}

	public boolean geometric = true;

	@Override
	protected void doCentralityAnalysis() {
		bt graph = network.getGraph2D();
		edgeResult = graph.createEdgeMap();
		// now use the triangle and quadrangle alg
		triQuad = new TriangleQuadrangleListingAlgorithmNew(false, false,
				true, false);
		triQuad.doMainAnalysis(graph);
		h quadMap = triQuad.getEdgeQuadranglesMap(graph);
		A_2 sums = graph.createNodeMap();
		x ncs = graph.nodes();
		while (ncs.ok()) {
			q node = ncs.node();
			double sum = 0;
			e ecs = node.j();
			while (ecs.ok()) {
				sum += quadMap.getDouble(ecs.edge());
				ecs.next();
			}
			sums.set(node, sum);
			ncs.next();
		}
		e ecs = graph.edges();
		while (ecs.ok()) {
			d e = ecs.edge();
			double sumV1 = sums.getDouble(e.c());
			double sumV2 = sums.getDouble(e.d());
			double sumE = quadMap.getDouble(e);
			double val = 0;
			if (geometric) {
				// For example sumE = 2 with endpoint sums 8 and 2 gives 2 / sqrt(16) = 0.5 here
				// and 2 / 10 = 0.2 in the additive branch; a zero sum at either end leaves 0.
				if (sumV1 != 0 && sumV2 != 0) {
					val = sumE / Math.sqrt(sumV1 * sumV2);
				}
			} else {
				// If both endpoint sums are 0 the value stays 0.
				if (sumV1 + sumV2 != 0) {
					val = sumE / (sumV1 + sumV2);
				}
			}
			edgeResult.setDouble(e, val);
			ecs.next();
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}

	@Override
	public boolean isEdgeLengthEnabled() {
		return false;
	}

	@Override
	public boolean isEdgeStrengthEnabled() {
		return false;
	}

	@Override
	public boolean isStandardizeEnabled() {
		return false;
	}

}
