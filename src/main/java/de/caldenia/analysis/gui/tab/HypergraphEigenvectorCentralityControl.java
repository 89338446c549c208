/*
 * Configures a HypergraphEigenvectorCentrality run from an option panel. initializePanel builds a
 * node attribute combo box labelled link strength, and setParameters resolves that choice against
 * the given network and hands the attribute to the algorithm. acceptNetwork offers the control
 * only for networks with a particular node attribute. initializePanel must run before
 * setParameters, which reads the combo box it creates.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.HypergraphEigenvectorCentrality;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.NodeAttributeComboBox;

public class HypergraphEigenvectorCentralityControl extends CentralityControl {

	private NodeAttributeComboBox edgeWeight;
	
	public HypergraphEigenvectorCentralityControl(String cardName,
			Mediator mediator, HypergraphEigenvectorCentrality algo) {
		super(cardName, mediator, algo);
	}

	@Override
	public void initializePanel() {
		
		this.edgeWeight = CollectionComboBoxFactory.getNodeWeightComboBox();
		addOptionItem(this.edgeWeight, "link strength");
		affectsOthers(this.edgeWeight);
		
		super.initializePanel();
	}
	
	@Override
	public void setParameters(Network network) {

		((HypergraphEigenvectorCentrality) getAlgo()).setEdgeWeight(
				(AttributeInterface) this.edgeWeight.getValue().getAttribute(
						network));
		
		super.setParameters(network);
	}

	@Override
	public boolean acceptNetwork(Network network) {
		// Networks without a node attribute named Hypergraph Object Type are refused at once; only
		// the rest reach the superclass check.
		if(!network.getNodeAttributeManager().isAttribute("Hypergraph Object Type"))
			return false;
		
		return super.acceptNetwork(network);
	}
}
