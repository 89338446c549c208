/*
 * Computes each node's closeness as the reciprocal of its summed distances to all other nodes: the
 * path-based base class drives the inner accumulator, whose initData creates the result map,
 * accumulationLoop adds each target's distance for the current source s, and accumulationFinish
 * inverts that total.
 */
package de.caldenia.analysis.centrality;

import org.calderio.graphml.h.q;

/**
 * Calculates a node score for each node that represents the closeness to other
 * nodes in a graph.
 */
public class ClosenessCentrality extends PathCentralityAlgorithm {
	public ClosenessCentrality() {
		accumulator = new ClosenessCentralityAccumulator();
	}

	public boolean isStandardizeEnabled() {
		return true;
	}

	public boolean isAbsoluteValueEnabled() {
		return true;
	}

	class ClosenessCentralityAccumulator extends AbstractCentralityAccumulator {

		public ClosenessCentralityAccumulator() {
			super(ClosenessCentrality.this);
		}

		public void initData() {
			super.initData();
			ClosenessCentrality.this.nodeResult = ClosenessCentrality.this.graph.createNodeMap();
		}

		public void accumulationLoop(q t) {
			if (!t.equals(s)) {
				ClosenessCentrality.this.nodeResult.setDouble(s, ClosenessCentrality.this.nodeResult.getDouble(s)
						+ ClosenessCentrality.this.getDistance(t));
			}
		}

		public void accumulationFinish() {
			// Example: distances 1, 2 and 2 sum to 5, giving 0.2; a sum of zero gives Infinity
			// under double division.
			ClosenessCentrality.this.nodeResult.setDouble(s, 1 / ClosenessCentrality.this.nodeResult.getDouble(s));
		}
		
		public void standardization() {
			nodeStandardization(ClosenessCentrality.this.graph.N() - 1);
		}

	}

}
