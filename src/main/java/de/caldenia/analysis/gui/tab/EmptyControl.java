/*
 * Runs an analysis algorithm that has no options: runAlgorithm gives it the network, runs it,
 * writes results with a null target attribute name and then frees its maps.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;

@Deprecated
public final class EmptyControl extends AbstractAlgorithmTaskCard {

	private final AnalysisAlgorithm algo;
	
	@Deprecated
	public EmptyControl(String name, Mediator mediator, AnalysisAlgorithm algo) {
		super(name, mediator);
		this.algo = algo;
	}
	
	@Override
	protected void initializePanel() {
	}

	public AnalysisAlgorithm getAlgo() {
		return algo;
	}

	@Override
	public void runAlgorithm(Network network) {
		algo.setNetwork(network);
		algo.doAnalysis();
		algo.setToAttribute(null);
		// Freed last, after the results have been written.
		algo.disposeMaps();
	}

	@Override
	protected void setParameters(Network network) {
	}

}
