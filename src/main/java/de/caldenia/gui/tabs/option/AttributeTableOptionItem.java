package de.caldenia.gui.tabs.option;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.DefaultAttributeFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A table with one row per attribute (by name) of a scope and an option value for each; the
 * value is the map attribute name to option value.
 */
public abstract class AttributeTableOptionItem extends TableOptionItem {

	protected final AttributeScope scope;

	/**
	 * @param displayName
	 *          the heading of the option column
	 * @param editor
	 *          edits the option of one row
	 */
	public AttributeTableOptionItem(AttributeScope scope, Object defVal, String displayName,
			CaldeniaOptionItem editor) {
		super(defVal, "attribute", displayName, editor);
		this.scope = scope;
	}

	/**
	 * @return the names of the attributes listed (by default those all active networks have)
	 */
	protected Collection getAttributes() {
		return activeNetworkSet.getCommonAttributes(scope);
	}

	@Override
	protected List getAllItems(NetworkSet networkSet) {
		if (networkSet == null || networkSet.isEmpty()) {
			return Collections.emptyList();
		}
		List names = new ArrayList(getAttributes());
		Collections.sort(names);
		return names;
	}

	protected AttributeStructureManager getAttributeManager(Network network) {
		return AttributeFactory.getAttributeManager(network, scope);
	}

	/**
	 * @return the attribute of that name in the first active network, or null
	 */
	protected AttributeFactory getAttributeFactory(String name) {
		if (activeNetworkSet == null || activeNetworkSet.isEmpty()) {
			return null;
		}
		AttributeStructure a = getAttributeManager(activeNetworkSet.getNetwork(0)).getAttribute(name);
		return a == null ? null : new DefaultAttributeFactory(name, a.getType(), scope);
	}

	/**
	 * Prepares the editor for the row of the attribute attKey.
	 */
	protected void configureEditor(String attKey) {
	}
}
