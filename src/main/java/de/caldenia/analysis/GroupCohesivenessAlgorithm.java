package de.caldenia.analysis;

/**
 * An analysis that finds cohesive groups of nodes (cores, cliques and the like). The card shows
 * the options path length and minimum group size only to algorithms that use them.
 */
public abstract class GroupCohesivenessAlgorithm extends AnalysisAlgorithm {

	/**
	 * @return whether the algorithm uses a maximum path length
	 */
	public abstract boolean isPathLengthEnabled();

	/**
	 * @return whether the algorithm uses a minimum group size
	 */
	public abstract boolean isMinGroupSizeEnabled();
}
