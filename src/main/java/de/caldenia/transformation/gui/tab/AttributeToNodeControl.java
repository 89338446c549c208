package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.AttributeNameOptionItem;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.MultipleLimitDoubleOptionItem;
import de.caldenia.gui.util.NodeAttributeComboBox;
import de.caldenia.transformation.nodeTransformation.AttributeToNode;

/**
 * Card that turns the values of a node attribute into nodes. It works on a copy by default.
 */
public class AttributeToNodeControl extends AbstractTransformationControl {

	private static final String GROUP_ATTR = "attribute";
	private static final String INC_DEF = "include default value";
	private static final String EDIT_DIST = "minimal edit distance";
	private static final String AS_GROUP_ATTR = "add to attribute";

	private BooleanOptionItem m_createDefaultNode;
	private BooleanOptionItem m_asGroupingAttribute;

	private MultipleLimitDoubleOptionItem m_numberThreshold;
	private NodeAttributeComboBox m_nodeAttributeBox;
	private DropdownOptionItem m_valueComparison;
	private IntegerOptionItem m_editDistThreshold;

	private AttributeNameOptionItem m_representAttribute;
	private BooleanOptionItem m_createRepresentAttribute;

	private BooleanOptionItem m_createCategoryAttribute;
	private AttributeNameOptionItem m_categoryAttribute;

	public AttributeToNodeControl(String caption, Mediator mediator, AttributeToNode atn) {
		super(caption, mediator, atn, true);
	}

	@Override
	protected void initializePanel() {
		m_nodeAttributeBox = new NodeAttributeComboBox(false, AttributeStructure.AttributeCategory.All);

		m_createDefaultNode = new BooleanOptionItem();
		m_createDefaultNode.setValue(true);
		m_numberThreshold = new MultipleLimitDoubleOptionItem(1.0E-6, 0.0, Double.POSITIVE_INFINITY, 0.0, 100.0, 1.0, 10.0);
		// These comparator instances are created once per panel and reused across runs.
		// setThreshold in setParameters changes the shared instance.
		m_valueComparison = new DropdownOptionItem(new AttributeToNodeControl$StringComparator[] {
				new AttributeToNodeControl$CISComparator(this), new AttributeToNodeControl$CSComparator(this),
				new AttributeToNodeControl$EDComparator(this),
				new AttributeToNodeControl$EDCIComparator(this) });
		m_editDistThreshold = new IntegerOptionItem(1, 0, 10);

		m_createRepresentAttribute = new BooleanOptionItem();
		m_createRepresentAttribute.setValue(true);

		m_asGroupingAttribute = new BooleanOptionItem();
		m_asGroupingAttribute.setValue(false);

		m_representAttribute = new AttributeNameOptionItem(AttributeStructure.AttributeScope.NODE);
		m_representAttribute.setValue("represented values");

		m_createCategoryAttribute = new BooleanOptionItem();
		m_createCategoryAttribute.setValue(true);
		m_categoryAttribute = new AttributeNameOptionItem(AttributeStructure.AttributeScope.NODE);
		m_categoryAttribute.setValue("category node");

		addOptionItem(m_nodeAttributeBox, "attribute");
		affectsOthers(m_nodeAttributeBox);
		addOptionItem(m_createDefaultNode, INC_DEF);
		addOptionItem(m_numberThreshold, "distance threshold");
		addOptionItem(m_valueComparison, "string comparison:");
		affectsOthers(m_valueComparison);
		addOptionItem(m_editDistThreshold, "max. edit distance");
		addOptionItem(m_createRepresentAttribute, "store category values");
		affectsOthers(m_createRepresentAttribute);
		addOptionItem(m_asGroupingAttribute, AS_GROUP_ATTR);
		affectsOthers(m_asGroupingAttribute);

		addOptionItem(m_representAttribute, "store represented values as");
		addOptionItem(m_createCategoryAttribute, "create category attribute");
		affectsOthers(m_createCategoryAttribute);
		addOptionItem(m_categoryAttribute, "name of category attribute");
	}

	@Override
	public void setParameters(Network n) {

		((AttributeToNode) algo).setAttribute((AttributeInterface) m_nodeAttributeBox.getValue()
				.getAttribute(n));

		((AttributeToNode) algo).setTreatDefaultValue(m_createDefaultNode.getValue());

		((AttributeToNode) algo).setAsGroupingAttribute(m_asGroupingAttribute.getValue());

		// text attributes use the selected string comparator, all others a numeric threshold comparator
		if (m_valueComparison.isActive()) {
			// The selected instance itself goes to the algorithm. Its edit distance threshold is
			// updated only while that field is active, so otherwise the last value set remains.
			AttributeToNodeControl$StringComparator sc = (AttributeToNodeControl$StringComparator) m_valueComparison.getValue();
			if (m_editDistThreshold.isActive()) {
				sc.setThreshold(m_editDistThreshold.getValue().intValue());
			}
			((AttributeToNode) algo).setComparator(sc);
		} else {
			// A numeric run gets a fresh comparator each time, carrying the current distance
			// threshold.
			AttributeToNodeControl$NumericThresholdComparator sc = new AttributeToNodeControl$NumericThresholdComparator(this);
			sc.setThreshold(m_numberThreshold.getValue().doubleValue());
			((AttributeToNode) algo).setComparator(sc);
		}
		((AttributeToNode) algo)
				.setCreateCategoryAttribute(m_createCategoryAttribute.getValue().booleanValue()
						? m_categoryAttribute.getValue()
						: null);

		((AttributeToNode) algo)
				.setCreateRepresentedValuesAttribute(m_createRepresentAttribute.getValue()
						.booleanValue() ? m_representAttribute.getValue() : null);

	}

	/**
	 * Enables options according to the selected attribute's type. The distance threshold applies
	 * to Number and NumberList, string comparison to Text and TextList. Max edit distance also
	 * needs a comparator whose hasThreshold is true. With no attribute, only the distance
	 * threshold is disabled. The other two keep their previous state.
	 */
	@Override
	public void toggleOptionItemsEnabled() {
		AttributeFactory af = m_nodeAttributeBox.getValue();
		if (af == null) {
			m_numberThreshold.setEnabled(false);
		} else {
			AttributeStructure.AttributeType t = af.getType();
			m_numberThreshold.setEnabled(AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.Number, t)
					|| AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.NumberList, t));
			m_valueComparison.setEnabled(AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.Text, t)
					|| AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.TextList, t));
			m_editDistThreshold.setEnabled(m_valueComparison.isActive()
					&& ((AttributeToNodeControl$StringComparator) m_valueComparison.getValue()).hasThreshold());
		}
		m_categoryAttribute.setEnabled(m_createCategoryAttribute.getValue().booleanValue());
		// The represented values name needs an attribute and "store category values" checked.
		// Additionally, "add to attribute" must be off, or the attribute must be a list or text
		// based.
		m_representAttribute.setEnabled(af != null && m_createRepresentAttribute.getValue().booleanValue()
				&& (!m_asGroupingAttribute.getValue().booleanValue()
						|| AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.List,
								af.getType()) || af.getType().getBaseType() == AttributeStructure.AttributeType.Text));
		m_asGroupingAttribute.setEnabled(m_createRepresentAttribute.getValue().booleanValue());
		// This overrides the previous line. "add to attribute" is never offered with no attribute,
		// or with a list or text based attribute.
		if (af == null || AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.List,
						af.getType()) || af.getType().getBaseType() == AttributeStructure.AttributeType.Text) {
			m_asGroupingAttribute.setEnabled(false);
		}
	}

}
