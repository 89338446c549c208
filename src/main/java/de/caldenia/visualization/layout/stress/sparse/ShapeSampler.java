/*
 * Jitters each node centre of the network's 2D graph in place by a seeded offset, runs
 * EdgeSampler's adaptive alpha-shape sampling with 150 samples, then stores the average neighbour
 * distances as the node result.
 */
package de.caldenia.visualization.layout.stress.sparse;

import de.caldenia.analysis.centrality.CentralityAlgorithm;

import java.util.Random;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;

public class ShapeSampler extends CentralityAlgorithm {
	
	@Override
	protected void doCentralityAnalysis() {
		// With no network, nothing is computed and nodeResult keeps its previous value.
		if (network == null) {
			return;
		}
		bt graph = network.getGraph2D();
		
		//shaking
		Random noise = new Random(2);
		// Seed 2 makes the shake repeatable; each coordinate grows by a value in [0, 1).
		for (q n : graph.getNodeArray()) {
			double dx = noise.nextDouble();
			double dy = noise.nextDouble();
			graph.setCenter(n, graph.getCenterX(n)+dx, graph.getCenterY(n)+dy);
		}
		
		EdgeSampler.alphaShapeAdaptive(graph, 150);
		
		this.nodeResult = EdgeSampler.computeAvgNeighborDistance(graph);
	}
}
