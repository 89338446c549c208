/*
 * Connects the edge weight normalization algorithm to the GUI: initializePanel builds a dropdown
 * of operation types and an edge weight selector, and setParameters copies both choices into the
 * algorithm before it runs.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.EdgeWeightNormalizations;
import de.caldenia.analysis.EdgeWeightNormalizations.OperationType;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;

/**
 * GUI connector for the EdgeWeightNormalizations.
 */
class EdgeWeightNormalizationsControl extends AbstractAnalysisControl {

	private DropdownOptionItem typeBox;
	private EdgeAttributeComboBox weightBox;

	public EdgeWeightNormalizationsControl(String name, Mediator mediator, EdgeWeightNormalizations algo) {
		super(name, mediator, algo);
	}

	@Override
	protected void initializePanel() {
		// Lists every OperationType constant, so setParameters can cast the chosen value straight
		// back to OperationType.
		this.typeBox = new DropdownOptionItem(OperationType.values());
		weightBox = CollectionComboBoxFactory.getEdgeWeightComboBox();

		addOptionItem(typeBox, "normalization");
		addOptionItem(weightBox, "link value");
	}

	@Override
	public void setParameters(Network network) {
		EdgeWeightNormalizations algo = (EdgeWeightNormalizations) getAlgo();
		
		algo.setOperationType((OperationType) typeBox.getValue());
		// The selector holds an attribute choice that is resolved against the network passed in,
		// giving that network's own attribute.
		algo.setEdgeWeight((AttributeInterface)weightBox.getValue().getAttribute(network));
		
	}

}
