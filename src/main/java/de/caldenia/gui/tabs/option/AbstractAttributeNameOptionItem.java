package de.caldenia.gui.tabs.option;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.collections.NetworkSet;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A text field for the name of a new attribute. A name that is already used is marked and does
 * not count as a valid value.
 */
public abstract class AbstractAttributeNameOptionItem extends TextOptionItem {

	private static final Color CONFLICT_COLOR = new Color(255, 200, 200);

	protected final AttributeScope scope;

	protected NetworkSet activeNetworkSet;

	/** items whose names must differ from this one. */
	private final List<AbstractAttributeNameOptionItem> relatedItems = new ArrayList<AbstractAttributeNameOptionItem>();

	private boolean initialized;

	private Color normalBackground;

	/**
	 * Subclasses call {@link #init()} once they are ready to answer
	 * {@link #isConflicting(String)}.
	 */
	public AbstractAttributeNameOptionItem(AttributeScope scope) {
		super(false);
		this.scope = scope;
	}

	/**
	 * Starts checking the name.
	 */
	protected void init() {
		normalBackground = textField.getBackground();
		initialized = true;
		checkValue();
	}

	/**
	 * @return whether name is already used
	 */
	protected boolean isConflicting(String name) {
		Set<String> names = new HashSet<String>();
		if (activeNetworkSet != null) {
			getAttributeNames(activeNetworkSet, names);
		}
		for (AbstractAttributeNameOptionItem related : relatedItems) {
			names.add(related.getValue());
		}
		return names.contains(name);
	}

	/**
	 * Adds the names in use in the networks to nameSet.
	 */
	protected abstract void getAttributeNames(NetworkSet activeNetworkSet, Set<String> nameSet);

	/**
	 * @return the text shown when the name is already used
	 */
	protected abstract String getWarningText();

	/**
	 * The name of item must differ from the name of this item.
	 */
	public void addRelatedItem(AbstractAttributeNameOptionItem item) {
		relatedItems.add(item);
	}

	/**
	 * Marks the field if the current name is already used.
	 * 
	 * @return whether the name is free
	 */
	public boolean checkValue() {
		if (!initialized) {
			return true;
		}
		boolean conflict = isConflicting(getValue());
		textField.setBackground(conflict ? CONFLICT_COLOR : normalBackground);
		textField.setToolTipText(conflict ? getWarningText() : null);
		return !conflict;
	}

	@Override
	protected void textChanged() {
		checkValue();
	}

	@Override
	public boolean hasValue(boolean validate) {
		return super.hasValue(validate) && (!validate || !isConflicting(getValue()));
	}

	@Override
	public void setActiveNetworkSet(NetworkSet networkSet) {
		this.activeNetworkSet = networkSet;
		checkValue();
	}
}
