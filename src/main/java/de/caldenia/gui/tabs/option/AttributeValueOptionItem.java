package de.caldenia.gui.tabs.option;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AttributeFactory;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Chooses one of the values an attribute has in the active networks.
 */
public class AttributeValueOptionItem extends DropdownOptionItem<Object> {

	private NetworkSet activeNetworkSet;

	private AttributeFactory attribute;

	public AttributeValueOptionItem() {
	}

	/**
	 * Lists the values of attribute (none for null).
	 */
	public void setAttribute(AttributeFactory attribute) {
		this.attribute = attribute;
		updateValues();
	}

	private void updateValues() {
		if (attribute == null || activeNetworkSet == null || activeNetworkSet.isEmpty()) {
			setItems(Collections.emptyList());
		} else {
			setItems(new ArrayList(activeNetworkSet.getDistinctAttributeValues(attribute, true)));
		}
	}

	@Override
	public void setActiveNetworkSet(NetworkSet networkSet) {
		this.activeNetworkSet = networkSet;
		updateValues();
	}
}
