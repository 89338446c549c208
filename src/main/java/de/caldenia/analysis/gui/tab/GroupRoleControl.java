/*
 * Configures a role equivalence algorithm. initializePanel builds a link direction dropdown and a
 * simple node attribute selector, each enabled as the algorithm allows. setParameters passes the
 * chosen direction and the selected input partition, resolved in the given network, to the
 * algorithm.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.role.GroupRoleEquivalenceAlgorithm;
import de.caldenia.analysis.role.GroupRoleEquivalenceAlgorithm.EdgeDirection;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.util.NodeAttributeComboBox;

public class GroupRoleControl extends AbstractAnalysisControl {
    
    private DropdownOptionItem edgeDirectionBox;
    private NodeAttributeComboBox inputAttributeBox;

	
	//CONSTRUCTOR
    public GroupRoleControl(String name, Mediator mediator,
	    GroupRoleEquivalenceAlgorithm algo) {
	super(name, mediator, algo);
	
    }
	
	@Override
    public void setParameters(Network network) {
    	GroupRoleEquivalenceAlgorithm algo = (GroupRoleEquivalenceAlgorithm) getAlgo();
		algo.setEdgeDirection((EdgeDirection) edgeDirectionBox.getValue());
		// The selector's choice is turned into that network's attribute before it is handed over
		// as the input partition.
		algo.setInputPartition((AttributeInterface)inputAttributeBox.getValue().getAttribute(network));
	}

    static final String FEATURE_ID = "analysis.control";
	
    @Override
    protected void initializePanel() {
		// Built from every EdgeDirection constant, so setParameters can cast the chosen value back
		// to EdgeDirection.
		edgeDirectionBox = new DropdownOptionItem(EdgeDirection.values());
		inputAttributeBox = new NodeAttributeComboBox(true, AttributeCategory.Simple);
		
		GroupRoleEquivalenceAlgorithm algo = (GroupRoleEquivalenceAlgorithm) getAlgo();
		edgeDirectionBox.setEnabled(algo.isEdgeDirectionEnabled());
		inputAttributeBox.setEnabled(algo.isInputPartitionEnabled());
		
		addOptionItem(edgeDirectionBox, "link direction");
		addOptionItem(inputAttributeBox, "input partition");
    }
}
