/*
 * Panel for connectivity clustering over a numeric edge attribute. The user picks the attribute, a
 * clustering criterion and whether alternative merges are checked. setParameters passes the
 * network and these values to the ConnectivityClustering created in the constructor.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.transformation.network.ConnectivityClustering;
import de.caldenia.transformation.network.ConnectivityClustering.CRITERIA;

public class ConnectivityClusterControl extends AbstractTransformationControl {
	private AttributeStructureComboBox m_edgeAttr;
	private BooleanOptionItem m_testAlternatives;
	private DropdownOptionItem m_criteria;

	public ConnectivityClusterControl(String name, Mediator mediator, boolean copy) {
		super(name, mediator, new ConnectivityClustering(), copy);
	}

	/**
	 * The combo box value is used only for its name. The attribute given to the algorithm is
	 * looked up under that name in the edge attribute manager of the network passed in, so it
	 * belongs to that network. An attribute must be selected.
	 */
	@Override
	protected void setParameters(Network network) {
		((ConnectivityClustering) algo).setNetwork(network);
		((ConnectivityClustering) algo).setAlternativeTesting(m_testAlternatives.getValue());
		((ConnectivityClustering) algo).setClusteringCriteria((CRITERIA) m_criteria.getValue());

		((ConnectivityClustering) algo).setEdgeAttribute((AttributeInterface) network.getEdgeAttributeManager().getAttribute(m_edgeAttr.getValue().getName()));
	}

	@Override
	protected void initializePanel() {
		// The factory box lists only numeric edge attributes.
		m_edgeAttr = CollectionComboBoxFactory.getComboBoxForAttributeScope(AttributeScope.EDGE, false, AttributeCategory.Number);
		addOptionItem(m_edgeAttr, "edge attribute");

		m_criteria = new DropdownOptionItem(CRITERIA.values());
		addOptionItem(m_criteria, "clustering criteria");

		m_testAlternatives = new BooleanOptionItem();
		// Checking alternative merges starts switched off.
		m_testAlternatives.setValue(false);
		addOptionItem(m_testAlternatives, "check alternative merges");

	}

}
