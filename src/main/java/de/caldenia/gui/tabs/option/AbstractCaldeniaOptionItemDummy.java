package de.caldenia.gui.tabs.option;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.NetworkSetAwareCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.ConstantValueDeSerializer;

/**
 * Base of items that follow the active network set but hold no value (e.g. tables that show and
 * edit attribute values directly). Scripts do not store them.
 */
public abstract class AbstractCaldeniaOptionItemDummy extends NetworkSetAwareCaldeniaOptionItem {

	/**
	 * By default nothing follows the set.
	 */
	@Override
	protected void update(NetworkSet set) {
	}

	@Override
	public Object getValue() {
		return null;
	}

	/**
	 * Accepts and ignores any value.
	 */
	public boolean setValue(Object value) {
		return true;
	}

	@Override
	public boolean hasValue(boolean validate) {
		return true;
	}

	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return new ConstantValueDeSerializer(null);
	}
}
