/*
 * Panel for the EdgeEndnodesValue transformation. The user picks an operation type and a node
 * weight, and names an edge attribute that is prefilled with value endnodes. setParameters
 * resolves the weight against the network it receives and passes all three to the algorithm.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.AttributeNameOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.NodeAttributeComboBox;
import de.caldenia.transformation.EdgeEndnodesValue;
import de.caldenia.transformation.EdgeEndnodesValue.OperationType;

class EdgeEndnodesControl extends AbstractTransformationControl {
	private DropdownOptionItem typeBox;
	private NodeAttributeComboBox weightBox;
	AttributeNameOptionItem attributeName;

	public EdgeEndnodesControl(String name, Mediator mediator, EdgeEndnodesValue algo, boolean hasCopy) {
		super(name, mediator, algo, hasCopy);
	}

	@Override
	protected void initializePanel() {
		// The dropdown offers every OperationType constant, which is what lets setParameters cast
		// its value.
		typeBox = new DropdownOptionItem(OperationType.values());
		weightBox = CollectionComboBoxFactory.getNodeWeightComboBox();
		addOptionItem(typeBox, "operation");
		addOptionItem(weightBox, "node value");
		attributeName = new AttributeNameOptionItem(AttributeScope.EDGE);
		attributeName.setValue("value endnodes");
		addOptionItem(attributeName, "attribute name");

	}

	/**
	 * The weight item's value is resolved to the matching attribute of the network passed in and
	 * cast to AttributeInterface; a weight must be selected.
	 */
	@Override
	public void setParameters(Network network) {
		((EdgeEndnodesValue) algo).setOperationType((OperationType) typeBox.getValue());
		((EdgeEndnodesValue) algo).setNodeWeight((AttributeInterface) weightBox.getValue().getAttribute(network));
		((EdgeEndnodesValue) algo).setAttributeName(attributeName.getValue());
	}

}
