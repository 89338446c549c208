/*
 * Panel for the EdgeWeightToHierarchy transformation, whose only option is a numeric edge
 * attribute. setParameters passes the network and the attribute found under the selected name in
 * that network's edge attribute manager.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.transformation.network.EdgeWeightToHierarchy;

public class EdgeWeightToHierarchyControl extends AbstractTransformationControl {
	private AttributeStructureComboBox m_edgeAttr;

	/**
	 * b goes to the superclass in the place where the other controls pass their copy flag.
	 */
	public EdgeWeightToHierarchyControl(String name, Mediator mediator, boolean b) {
		super(name, mediator, new EdgeWeightToHierarchy(), b);
	}

	/**
	 * The attribute is looked up under the selected name in the network passed in, so it belongs
	 * to that network; a selection must exist.
	 */
	@Override
	protected void setParameters(Network network) {
		((EdgeWeightToHierarchy) algo).setNetwork(network);
		((EdgeWeightToHierarchy) algo).setEdgeAttribute((AttributeInterface) network.getEdgeAttributeManager().getAttribute(m_edgeAttr.getValue().getName()));
	}

	@Override
	protected void initializePanel() {
		// The factory box lists only numeric edge attributes.
		m_edgeAttr = CollectionComboBoxFactory.getComboBoxForAttributeScope(AttributeScope.EDGE, false, AttributeCategory.Number);
		addOptionItem(m_edgeAttr, "edge attribute");
	}
	
}
