/*
 * Checkbox labelled "create" that reads and writes the inverse of its stored state: setValue(true)
 * stores false, and getValue then returns true again.
 */
package de.caldenia.attributes.gui;

import de.caldenia.gui.tabs.option.BooleanOptionItem;

public class NotCreateOptionItem extends BooleanOptionItem {
	public NotCreateOptionItem() {
		super("create");
	}

	// invert
	@Override
	public Boolean getValue() {
		return !super.getValue();
	}

	@Override
	public boolean setValue(Boolean value) {
		return super.setValue(!value);
	}

	/**
	 * Routes through the Boolean overload so the value is inverted exactly once; a null argument
	 * throws NullPointerException on unboxing.
	 */
	@Override
	public boolean setValue(Object value) {
		return setValue((Boolean) value);
	}

}
