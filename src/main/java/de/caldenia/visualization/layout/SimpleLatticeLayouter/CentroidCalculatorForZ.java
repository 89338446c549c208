/*
 * Relaxes node coordinates in place, in a second copy of the centroid iteration. Each sweep sets
 * every node, except those at indices start and stop, to half the sum of its n() mean and its o()
 * mean. The value is raised to the largest n() coordinate and then lowered to the smallest o()
 * coordinate. calcZPostitions repeats sweeps until the squared changes of one sweep sum to at most
 * epsilon.
 */
package de.caldenia.visualization.layout.SimpleLatticeLayouter;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class CentroidCalculatorForZ {

	private final static Logger logger = Logger
			.getLogger(SimpleLatticeLayouter.class);

	private final double epsilon;
	/**
	 * Sum of squared coordinate changes in the current sweep; it is reset to zero before each
	 * sweep.
	 */
	private double diffToOldValue;

	public CentroidCalculatorForZ(double eps) {
		this.epsilon = eps;
		this.diffToOldValue = Double.POSITIVE_INFINITY;
	}

	private void setDiffToZero() {
		this.diffToOldValue = 0.0d;
	}

	private void saveDifferenceToOldValue(double oldValue, double newValue) {
		double diff = newValue - oldValue;
		// Squaring makes the sign irrelevant; a move from 1.0 to 1.5 adds 0.25.
		this.diffToOldValue += diff * diff;
	}

	private boolean isLastResultGoodEnough() {
		if (this.diffToOldValue <= epsilon) {
			return true;
		} else
			return false;
	}

	// may be used for predecessor and successor
	private double computeAverageCoordinate(i graph, double[] aArray,
			A_2 nodeIndices, x nc, double fallback) {
		int i;
		double avg = 0.0d;
		while (nc.ok()) {
			i = nodeIndices.getInt(nc.node());
			avg += aArray[i];
			nc.next();
		}
		// An empty cursor returns the fallback, so a node with no nodes on one side keeps half its
		// old value in the mean.
		if (nc.size() != 0) {
			return avg / nc.size();
		} else
			return fallback;
	}

	private void computeCentroids(i graph, double[] aArray, int start,
			int stop, A_2 nodeIndices) {
		int i;
		double candidate;

		for (q currentNode : graph.getNodeArray()) {
			i = nodeIndices.getInt(currentNode);

			if (i == start || i == stop)
				continue;

			candidate = (computeAverageCoordinate(graph, aArray, nodeIndices,
					currentNode.n(), aArray[i]) + computeAverageCoordinate(
					graph, aArray, nodeIndices, currentNode.o(), aArray[i])) / 2;
			logger.trace("we are dealing with node " + currentNode);
			logger.trace("We calculated the zCoordinate: " + candidate);

			// Raising to every n() coordinate first and lowering to every o() coordinate
			// afterwards lets the o() side win when the two bounds overlap.
			for (x nc = currentNode.n(); nc.ok(); nc.next()) {
				double aj = aArray[nodeIndices.getInt(nc.node())];
				candidate = Math.max(aj, candidate);
				logger.trace("Since predeccesor node: " + nc.node()
						+ " has coordinate: " + aj);
				logger.trace("we get the new coordinate " + candidate);

			}
			for (x nc = currentNode.o(); nc.ok(); nc.next()) {
				double aj = aArray[nodeIndices.getInt(nc.node())];
				candidate = Math.min(aj, candidate);
				logger.trace("Since succesor node: " + nc.node()
						+ " has coordinate: " + aj);
				logger.trace("we get the new coordinate " + candidate);
			}

			// calculate the difference between old and new coordinate
			saveDifferenceToOldValue(aArray[i], candidate);
			// The old value must be read before this write, since the change is measured against
			// the array entry.
			aArray[i] = candidate;
		}
	}

	public void calcZPostitions(i graph, double[] zArray, int ids,
			int ids2, A_2 nodeIndex) {
		// Resetting to infinity makes a reused instance always run at least one sweep.
		this.diffToOldValue = Double.POSITIVE_INFINITY;
		while (!isLastResultGoodEnough()) {
			setDiffToZero();
			computeCentroids(graph, zArray, ids, ids2, nodeIndex);
		}
		;

	}

}
