/*
 * Combines two checkboxes, allow editing and show set to default, into one EditMode value. The
 * second checkbox stays disabled until the first one is checked.
 */
package de.caldenia.attributes.gui.edit;

import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.CombinedOptionItem;

class EditModeOptionItem extends
		CombinedOptionItem<Boolean, Boolean, EditModeOptionItem.EditMode> {

	public EditModeOptionItem() {
		super(new BooleanOptionItem("allow editing"), new BooleanOptionItem(
				"show set to default"), true);
		// The box starts disabled, and the listener below enables it whenever allow editing is
		// checked.
		second.setEnabled(false);
		first.addValueChangeListener(new ValueChangeListener() {

			public void valueChanged(boolean automatic) {
				second.setEnabled(first.getValue().booleanValue());
			}

		});
	}

	enum EditMode {
		NONE, VALUES, MISSING;

		boolean allowEditing() {
			return this != NONE;
		}

		boolean setDefault() {
			return this == MISSING;
		}
	}

	@Override
	protected EditMode createCombined(Boolean first, Boolean second) {
		// With allow editing off the result is NONE, whatever the second box says. With it on the
		// result is VALUES, or MISSING when set to default is also checked.
		if (!first.booleanValue()) {
			return EditMode.NONE;
		} else {
			if (!second.booleanValue()) {
				return EditMode.VALUES;
			} else {
				return EditMode.MISSING;
			}
		}
	}

	/**
	 * getFirst and getSecond reverse createCombined. For example, MISSING maps back to true and
	 * true, and NONE maps back to false and false.
	 */
	@Override
	protected Boolean getFirst(EditMode combined) {
		return combined.allowEditing();
	}

	@Override
	protected Boolean getSecond(EditMode combined) {
		return combined.setDefault();
	}

}
