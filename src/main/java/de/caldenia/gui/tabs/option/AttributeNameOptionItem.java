package de.caldenia.gui.tabs.option;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.collections.NetworkSet;

import java.util.Set;

/**
 * The name of a new attribute of the given scope; names of attributes that exist in any of the
 * active networks are refused.
 */
public class AttributeNameOptionItem extends AbstractAttributeNameOptionItem {

	public AttributeNameOptionItem(AttributeScope scope) {
		super(scope);
		init();
	}

	@Override
	protected void getAttributeNames(NetworkSet activeNetworkSet, Set<String> nameSet) {
		nameSet.addAll(activeNetworkSet.getDistinctAttributes(scope));
	}

	@Override
	protected String getWarningText() {
		return "an attribute with this name already exists";
	}
}
