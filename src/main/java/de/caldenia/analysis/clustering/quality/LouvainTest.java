package de.caldenia.analysis.clustering.quality;

import java.util.List;

import org.calderio.graphml.h.b;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.Graph;

/**
 * A cluster quality evaluation test for the Louvain algorithm.
 * 
 * One should note that the Louvain algorithm is non-deterministic, so several executions of the algorithm are needed.
 */
public class LouvainTest extends AbstractClusterQualityTests {

	private static final int REPEATS = 1;

	@Override
	public List runTest(Graph g, List clusterings, b gt, h edgeWeights) {
		// Callers get null, not an empty list, and must check before iterating.
		return null;
	}

}
