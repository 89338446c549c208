/*
 * Lets the user pick an edge length for the effective resistance algorithm; setParameters hands
 * the algorithm either null or the chosen numeric edge attribute, resolved in the network being
 * analysed.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.EffectiveResistanceAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.EdgeAttributeComboBox;

public class EffectiveResistanceCard extends AbstractAnalysisControl{
	private EdgeAttributeComboBox lengthSelection;

	public EffectiveResistanceCard(String name, Mediator mediator,
			EffectiveResistanceAlgorithm algo) {
		super(name, mediator, algo);
	}

	@Override
	protected void initializePanel() {
		
		lengthSelection = new EdgeAttributeComboBox(true, AttributeCategory.Number);
		
	    addOptionItem(lengthSelection, "link length");
	}

	@Override
	protected void setParameters(Network network) {
		// A uniform choice means every edge counts the same, and it reaches the algorithm as a
		// null length attribute.
		if (lengthSelection.isValueUniform()) {
			((EffectiveResistanceAlgorithm)getAlgo()).setEdgeLength(null);
		} else {
			AttributeInterface attr = (AttributeInterface)lengthSelection.getValue().getAttribute(network);
			((EffectiveResistanceAlgorithm)getAlgo()).setEdgeLength(attr);
		}
	}
	
	@Override
	public boolean requiresSelection() {
		// The algorithm runs without a node selection.
		return false;
	}
	
	@Override
	public String getURL() {
		return "Effective_Resistance"; 
	}

}
