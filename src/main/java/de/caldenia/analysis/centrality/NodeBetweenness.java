/*
 * Sets up node betweenness by giving the shared shortest-path run a betweenness accumulator; edge
 * strength, standardization and absolute values are all enabled.
 */
package de.caldenia.analysis.centrality;

public class NodeBetweenness extends PathCentralityAlgorithm {

	public NodeBetweenness() {
		accumulator = new NodeBetweennessAccumulator(this);
	}

	@Override
	public boolean isEdgeStrengthEnabled() {
		return true;
	}

	@Override
	public boolean isStandardizeEnabled() {
		return true;
	}

	@Override
	public boolean isAbsoluteValueEnabled() {
		return true;
	}
}
