/*
 * Collects the settings for a bipartite-to-parallel-coordinates transformation from a panel of
 * option items and hands them to the algorithm passed to the constructor. initializePanel builds
 * the items. toggleOptionItemsEnabled keeps the partition value item bound to the chosen partition
 * attribute. setParameters copies each item's current value into the algorithm. The superclass
 * stores the algorithm as algo, so each setter call casts it back to
 * BipartiteToParallelCoordinates.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.AttributeNameOptionItem;
import de.caldenia.gui.tabs.option.AttributeValueOptionItem;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.gui.util.NodeAttributeComboBox;
import de.caldenia.transformation.network.BipartiteToParallelCoordinates;

public class BipartiteToParallelCoordinatesCard extends AbstractTransformationControl {

	private NodeAttributeComboBox m_partitionAttribute;
	private AttributeValueOptionItem m_selectedPartition;
	private NodeAttributeComboBox m_xAchsesAttribute;
	private EdgeAttributeComboBox m_yAchsesAttribute;
	private AttributeNameOptionItem m_yAttribute;
	private BooleanOptionItem m_normalizeY;
	private AttributeNameOptionItem m_yList;


	/**
	 * Typing the parameter as BipartiteToParallelCoordinates is what makes the casts in
	 * setParameters hold; needsCopy goes to the superclass unchanged.
	 */
	public BipartiteToParallelCoordinatesCard(String name, Mediator mediator, BipartiteToParallelCoordinates algorithm, boolean needsCopy) {
		super(name, mediator, algorithm, needsCopy);

	}

	/**
	 * The network argument is not used; the method only forwards the seven panel values, one
	 * setter per option item.
	 */
	@Override
	protected void setParameters(Network network) {
		((BipartiteToParallelCoordinates) algo).setPartitionAttribute(m_partitionAttribute.getValue());
		((BipartiteToParallelCoordinates) algo).setSelectedPartition(m_selectedPartition.getValue());
		((BipartiteToParallelCoordinates) algo).setXAttribute(m_xAchsesAttribute.getValue());
		((BipartiteToParallelCoordinates) algo).setYAttribute(m_yAchsesAttribute.getValue());
		((BipartiteToParallelCoordinates) algo).setYNodeAttribute(m_yAttribute.getValue());
		((BipartiteToParallelCoordinates) algo).setNormalizeY(m_normalizeY.getValue());
		((BipartiteToParallelCoordinates) algo).setYList(m_yList.getValue());
	}


	@Override
	protected void initializePanel() {
		// Attributes of every category are offered here, unlike the x axis box below, which is
		// limited to numbers.
		m_partitionAttribute = new NodeAttributeComboBox(false, AttributeCategory.All);
		addOptionItem(m_partitionAttribute, "bipartition attribute");

		m_selectedPartition = new AttributeValueOptionItem();
		addOptionItem(m_selectedPartition, "partition");
		// Marks the partition attribute as affecting other items; toggleOptionItemsEnabled then
		// binds the partition item to that attribute.
		affectsOthers(m_partitionAttribute);

		m_xAchsesAttribute = new NodeAttributeComboBox(false, AttributeCategory.Number);
		addOptionItem(m_xAchsesAttribute, "x-achses");

		m_yAchsesAttribute = new EdgeAttributeComboBox(false, AttributeCategory.Number);
		addOptionItem(m_yAchsesAttribute, "y-achses (edge)");

		m_yAttribute = new AttributeNameOptionItem(AttributeScope.NODE);
		addOptionItem(m_yAttribute, "y-attribute (node)");

		m_normalizeY = new BooleanOptionItem();
		// Normalizing y starts switched on.
		m_normalizeY.setValue(true);
		addOptionItem(m_normalizeY, "normalize y");

		m_yList = new AttributeNameOptionItem(AttributeScope.NODE);
		// Prefilled with list_y, the name handed to setYList unless the user changes it.
		m_yList.setValue("list_y");
		addOptionItem(m_yList, "list y-coord.");
	}

	protected void toggleOptionItemsEnabled(){
		super.toggleOptionItemsEnabled();
		// After the inherited toggling, the value item is pointed at the partition attribute
		// selected now, so the partitions it offers are that attribute's values.
		m_selectedPartition.setAttribute(m_partitionAttribute.getValue());
	}

}
