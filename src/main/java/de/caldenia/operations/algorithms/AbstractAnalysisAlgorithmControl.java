package de.caldenia.operations.algorithms;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.base.Network;

/**
 * abstract class to simplify AnalysisAlgorithmControlInterface 
 * @see AnalysisAlgorithmControlInterface
 * 
 *
 */
public abstract class AbstractAnalysisAlgorithmControl implements AnalysisAlgorithmControlInterface {

	enum ManagerType {NODE, EDGE, DYAD, NETWORK};
	
	private final String m_defAttrName;
	private final ManagerType m_managerType;
	
	public AbstractAnalysisAlgorithmControl(String defAttrName, ManagerType mgrType) {
		m_defAttrName = defAttrName;
		m_managerType = mgrType; 
	}
	
	public String getAttributeName() {
		return m_defAttrName;
	}

	/**
	 * convenience method that does the basic setup of analysis algorithms
	 * @param algo analysis algorithm to be initialized
	 * @param network network to be analysed
	 */
	public void initializeAlgo(AnalysisAlgorithm algo, Network network) {
		// Order matters: the network must be set before doAnalysis, and results go to the
		// attribute named by this control before the maps are disposed.
		algo.setNetwork(network);
		algo.doAnalysis();
		algo.setToAttribute(getAttributeName());
		algo.disposeMaps();
	}
	
	public boolean causesConflict(Network network) { 
		switch(m_managerType) {
			case NODE: return network.getNodeAttributeManager().isAttribute(getAttributeName());
			case EDGE: return network.getEdgeAttributeManager().isAttribute(getAttributeName());
			case DYAD: return network.getDyadAttributeManager().isAttribute(getAttributeName());
			// NETWORK lands here; a conflict means an attribute of this name already exists in the
			// chosen manager.
			default: return network.getNetworkAttributeManager().isAttribute(getAttributeName());
		}	
	}

}
