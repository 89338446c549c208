/*
 * The mode dropdown controls which other items are active. toggleOptionItemsEnabled enables the
 * neutral attribute and the filter according to the mode and binds the filter to the selected
 * attribute. setParameters copies the presence attribute name, the style flag, the attribute if
 * one is chosen, the filter and the mode into the DyadGraph.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.selection.gui.AttributeFilterOptionItem;
import de.caldenia.selection.match.AttributeMatcherFilter;
import de.caldenia.transformation.DyadGraph;
import de.caldenia.transformation.DyadGraph.Mode;

/**
 * This is the class which provides the user interface for the algorithm Dyad Graph.
 * The user sets the projection mode of the transformation. Depending on the mode,
 * a neutral dyad attribute and a filter for its neutral values can be chosen.
 */
public class DyadGraphControl extends AbstractTransformationControl {
	private TextOptionItem attributeName;
	private BooleanOptionItem style;

	private DropdownOptionItem mode;
	private AttributeStructureComboBox attribute;
	private AttributeFilterOptionItem filter;

	public DyadGraphControl(String name, Mediator mediator) {
		super(name, mediator, new DyadGraph(), true);
	}

	@Override
	protected void setParameters(Network network) {

		((DyadGraph) algo).setAttributeName(attributeName.getValue());
		((DyadGraph) algo).setApplyStyle(style.getValue());

		// The attribute is set only when one is chosen, resolved against the network passed in;
		// otherwise this call leaves the algorithm's attribute as it was.
		if (attribute.getValue() != null) {
			((DyadGraph) algo).setAttribute((DyadAttribute) attribute.getValue().getAttribute(network));
		}
		((DyadGraph) algo).setFilter((AttributeMatcherFilter) filter.getValue());
		((DyadGraph) algo).setMode((Mode) mode.getValue());

	}

	@Override
	protected void initializePanel() {

		mode = new DropdownOptionItem(Mode.values());
		addOptionItem(mode, "projection");
		// Both the mode and the attribute are marked as affecting others, because changing either
		// one changes how toggleOptionItemsEnabled sets up the attribute and filter items.
		affectsOthers(mode);

		attribute = new AttributeStructureComboBox(AttributeScope.DYAD, false, AttributeCategory.All);
		addOptionItem(attribute, "neutral attribute");
		affectsOthers(attribute);

		filter = new AttributeFilterOptionItem(AttributeScope.DYAD);
		addOptionItem(filter, "neutral value");

		attributeName = new TextOptionItem();
		// Default name passed to setAttributeName for the presence attribute.
		attributeName.setValue("is edge");
		addOptionItem(attributeName, "presence attribute");

		style = new BooleanOptionItem();
		style.setValue(true);
		addOptionItem(style, "mark existing links");
	}

	@Override
	protected void toggleOptionItemsEnabled() {
		// ALL disables both items and unbinds the filter. IGNORE_DEFAULT enables only the
		// attribute. IGNORE_NEUTRAL enables both and binds the filter to the selected attribute so
		// that its values can be picked. A mode without a case leaves the items unchanged.
		switch ((Mode) mode.getValue()) {
		case ALL:
			attribute.setEnabled(false);
			filter.setEnabled(false);
			filter.setAttribute(null);
			break;
		case IGNORE_DEFAULT:
			attribute.setEnabled(true);
			filter.setEnabled(false);
			filter.setAttribute(null);
			break;
		case IGNORE_NEUTRAL:
			attribute.setEnabled(true);
			filter.setEnabled(true);
			filter.setAttribute(attribute.getValue());
			break;
		}

	}

}
