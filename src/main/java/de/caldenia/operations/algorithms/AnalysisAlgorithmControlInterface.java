package de.caldenia.operations.algorithms;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.base.Network;

/**
 * interface that encapsulates 4 methods necessary for a analysis algorithm to interact with the analysis algorithm interface
 * 
 *
 */
public interface AnalysisAlgorithmControlInterface {

	public String getAttributeName();
	
	/**
	 * True when running on net would meet an already existing attribute.
	 */
	public boolean causesConflict(Network net);
	
	public void runAlgorithm(Network net);
	
	public void initializeAlgo(AnalysisAlgorithm algo, Network net);
}
