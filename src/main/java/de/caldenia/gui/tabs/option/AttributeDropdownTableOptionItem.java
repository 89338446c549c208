/*
 * Table option item edited through a dropdown whose choices for each key come from the subclass's
 * getPossibleOptions for that key's attribute factory. The same per-key lists fill the editor and
 * limit the values the deserializer accepts.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.xml.LimitedUniverseDeSerializer;
import de.caldenia.gui.tabs.option.xml.MappingDeSerializer;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.util.Collections;
import java.util.List;

public abstract class AttributeDropdownTableOptionItem extends AttributeTableOptionItem {

	public AttributeDropdownTableOptionItem(AttributeScope scope, Object defVal, String displayName) {
		super(scope, defVal, displayName, new DropdownOptionItem());
	}

	/**
	 * The dropdown items are set before the superclass configures the editor for the key.
	 */
	protected void configureEditor(String attKey) {
		List possibleOptions = getPossibleOptions(attKey);
		((DropdownOptionItem) editor).setItems(possibleOptions);
		super.configureEditor(attKey);
	}

	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		// Accepted values for each key are limited to that key's dropdown options.
		return new MappingDeSerializer(new LimitedUniverseDeSerializer() {
			protected Iterable getAllPossibleValues(String keyId) {
				return getPossibleOptions(keyId);
			}
		});
	}

	protected List getPossibleOptions(String keyId) {
		AttributeFactory attr = getAttributeFactory(keyId);

		// no attribute available, avoid exception
		if (attr == null) {
			// A key without an attribute factory offers no options.
			return Collections.emptyList();
		}

		return getPossibleOptions(attr);
	}

	protected abstract List getPossibleOptions(AttributeFactory attr);

	/**
	 * The key is cast to String, so a non-String key throws ClassCastException.
	 */
	protected void configureEditor(Object attKey) {
		configureEditor((String) attKey);
	}

}
