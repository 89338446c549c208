/*
 * Settings card that configures AttributeToNode: the user picks a node attribute, chooses how its
 * default value is treated, and chooses how values count as equal. Number attributes use a numeric
 * distance threshold, text attributes one of four string comparators. toggleOptionItemsEnabled
 * enables options by the chosen attribute's type and the checkboxes. setParameters builds the
 * comparator and passes names for the optional category and represented-values attributes, or null
 * for each one left unticked. The nested comparators return 0 for values they treat as equal,
 * which for the threshold comparators includes values that are close but not identical.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeInterface;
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

import java.util.Comparator;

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
		// Each comparator's toString gives its dropdown label; these instances live as long as the
		// card, so a threshold set on one persists between runs.
		m_valueComparison = new DropdownOptionItem(new StringComparator[] {
				new CISComparator(this), new CSComparator(this),
				new EDComparator(this),
				new EDCIComparator(this) });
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
			// This is the dropdown's own instance. Its threshold is overwritten only while the
			// edit-distance field is active; otherwise it keeps the last value set, or 0 for an
			// EDComparator never given one.
			StringComparator sc = (StringComparator) m_valueComparison.getValue();
			if (m_editDistThreshold.isActive()) {
				sc.setThreshold(m_editDistThreshold.getValue().intValue());
			}
			((AttributeToNode) algo).setComparator(sc);
		} else {
			// A fresh numeric comparator is built on each call; with a threshold of 0.5, values
			// 2.0 and 2.4 count as equal while 2.0 and 2.6 do not.
			NumericThresholdComparator sc = new NumericThresholdComparator(this);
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

	@Override
	public void toggleOptionItemsEnabled() {
		// With no attribute selected, the numeric threshold, the represented-values name and the
		// grouping checkbox end up disabled, while the category name still follows its own
		// checkbox.
		AttributeFactory af = m_nodeAttributeBox.getValue();
		if (af == null) {
			m_numberThreshold.setEnabled(false);
		} else {
			AttributeStructure.AttributeType t = af.getType();
			m_numberThreshold.setEnabled(AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.Number, t)
					|| AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.NumberList, t));
			m_valueComparison.setEnabled(AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.Text, t)
					|| AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.TextList, t));
			// Only comparators whose hasThreshold is true, the two edit-distance ones, enable the
			// max. edit distance field.
			m_editDistThreshold.setEnabled(m_valueComparison.isActive()
					&& ((StringComparator) m_valueComparison.getValue()).hasThreshold());
		}
		m_categoryAttribute.setEnabled(m_createCategoryAttribute.getValue().booleanValue());
		// The represented-values name needs an attribute and the store box. With add to attribute
		// ticked it is enabled only for list attributes or those whose base type is Text, so for a
		// plain Number attribute it turns off.
		m_representAttribute.setEnabled(af != null && m_createRepresentAttribute.getValue().booleanValue()
				&& (!m_asGroupingAttribute.getValue().booleanValue()
						|| AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.List,
								af.getType()) || af.getType().getBaseType() == AttributeStructure.AttributeType.Text));
		m_asGroupingAttribute.setEnabled(m_createRepresentAttribute.getValue().booleanValue());
		// This check runs after the line above and overrides it: for list or text-based attributes
		// the grouping box is disabled even when store category values is ticked.
		if (af == null || AttributeStructure.AttributeCategory.belongsToCategory(AttributeStructure.AttributeCategory.List,
						af.getType()) || af.getType().getBaseType() == AttributeStructure.AttributeType.Text) {
			m_asGroupingAttribute.setEnabled(false);
		}
	}

	/**
	 * Base for the dropdown comparators: setThreshold ignores its argument and hasThreshold
	 * reports false, so the edit-distance field only reaches subclasses that override both. Each
	 * subclass's compare(Object, Object) casts both arguments to String.
	 */
	public abstract static class StringComparator
		implements Comparator
	{
		final AttributeToNodeControl outer;

		public StringComparator(AttributeToNodeControl control)
		{
			outer = control;
		}

		public void setThreshold(int i)
		{
		}

		public boolean hasThreshold() {
			return false;
		}
	}

	public static class CISComparator extends StringComparator
	{
		final AttributeToNodeControl outer;

		public CISComparator(AttributeToNodeControl control)
		{
			super(control);
			outer = control;
		}

		public String toString()
		{
			return "case insensitive";
		}

		public int compare(String arg0, String arg1)
		{
			// A null on the left gives -1 before the right side is checked, so compare(null, null)
			// is -1; a null only on the right gives 1.
			if (arg0 == null) return -1;
			if (arg1 == null) return 1;
			// Both sides are lowercased, so "Berlin" and "berlin" compare as 0.
			return arg0.toLowerCase().compareTo(arg1.toLowerCase());
		}

		public int compare(Object arg0, Object arg1)
		{
			return compare((String)arg0, (String)arg1);
		}
	}

	public static class CSComparator extends StringComparator
	{
		final AttributeToNodeControl outer;

		public CSComparator(AttributeToNodeControl control)
		{
			super(control);
			outer = control;
		}

		public String toString()
		{
			return "case sensitive";
		}

		public int compare(String arg0, String arg1)
		{
			if (arg0 == null) return -1;
			if (arg1 == null) return 1;
			return arg0.compareTo(arg1);
		}

		public int compare(Object arg0, Object arg1)
		{
			return compare((String)arg0, (String)arg1);
		}
	}

	public static class EDComparator extends StringComparator
	{
		/**
		 * Stays 0 until setThreshold is called, so before that only strings whose diff is 0 match.
		 */
		private int m_threshold;
		final AttributeToNodeControl outer;

		public EDComparator(AttributeToNodeControl control)
		{
			super(control);
			outer = control;
		}

		public String toString()
		{
			return "edit distance";
		}

		public int compare(String arg0, String arg1)
		{
			if (arg0 == null) return -1;
			if (arg1 == null) return 1;
			// When AttributeToNode.diff of the two strings is at most the threshold they count as
			// equal; otherwise plain case-sensitive String order decides.
			if (AttributeToNode.diff(arg0, arg1) <= m_threshold) {
				return 0;
			}
			return arg0.compareTo(arg1);
		}

		public void setThreshold(int i)
		{
			m_threshold = i;
		}

		public boolean hasThreshold() {
			return true;
		}

		public int compare(Object arg0, Object arg1)
		{
			return compare((String)arg0, (String)arg1);
		}
	}

	public static class EDCIComparator extends EDComparator
	{
		final AttributeToNodeControl outer;

		public EDCIComparator(AttributeToNodeControl control)
		{
			super(control);
			outer = control;
		}

		public String toString()
		{
			return "edit distance case insensitive";
		}

		public int compare(String arg0, String arg1) {
			if (arg0 == null) return -1;
			if (arg1 == null) return 1;
			// Lowercasing before delegating makes both the diff test and the fallback order ignore
			// case. The null checks come first because toLowerCase needs a non-null string.
			return super.compare(arg0.toLowerCase(), arg1.toLowerCase());
		}

		public int compare(Object arg0, Object arg1)
		{
			return compare((String)arg0, (String)arg1);
		}
	}

	public static class NumericThresholdComparator
		implements Comparator
	{
		private double m_threshold = 0.0D;
		final AttributeToNodeControl outer;

		public NumericThresholdComparator(AttributeToNodeControl control)
		{
			outer = control; }

		public void setThreshold(double t) {
			m_threshold = t;
		}

		public String toString() {
			return "numeric with threshold";
		}

		/**
		 * Double is used as is, Integer is widened and Boolean maps to 1 or 0; anything else,
		 * including null and strings, becomes NaN.
		 */
		private double makeDouble(Object arg0) {
			if ((arg0 instanceof Double))
				return ((Double)arg0).doubleValue();
			if ((arg0 instanceof Integer))
				return new Double(((Integer)arg0).intValue());
			if ((arg0 instanceof Boolean)) {
				return ((Boolean)arg0).booleanValue() ? 1.0D : 0.0D;
			}
			return Double.NaN;
		}

		public int compare(Object arg0, Object arg1) {
			double t0 = makeDouble(arg0);
			double t1 = makeDouble(arg1);
			// If either value is not numeric the result is -1, so such a value never counts as
			// equal to anything, not even itself.
			if ((Double.isNaN(t0)) || (Double.isNaN(t1))) return -1;
			// With threshold 0.5, 3.0 and 3.4 give 0, while 3.0 and 3.6 fall through to
			// Double.compare and give -1. True and the Integer 1 both map to 1.0 and give 0.
			if (Math.abs(t0 - t1) <= m_threshold) return 0;
			return Double.compare(t0, t1);
		}

		/**
		 * Java picks this overload only for arguments of static type Integer. Calls through the
		 * Comparator interface reach compare(Object, Object), which handles Integer through
		 * makeDouble.
		 */
		public int compare(Integer arg0, Integer arg1) {
			return compare(Double.valueOf(arg0.doubleValue()), Double.valueOf(arg1.doubleValue()));
		}
	}

}
