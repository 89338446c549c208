/*
 * Holds a boolean in a check box and stores it as the text "true" or "false".
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.w3c.dom.Element;

/**
 * A check box.
 */
public class BooleanOptionItem extends AbstractCaldeniaOptionItem<Boolean> {

	/** stores "true" or "false" as element text. */
	public static final CaldeniaOptionItemDeSerializer BOOLEAN = new CaldeniaOptionItemDeSerializer() {
		@Override
		public Boolean loadFromXML(Element element) {
			// Case is ignored after trimming, so " TRUE " gives true, while any other text such as
			// "yes" gives null.
			String text = element.getTextContent().trim();
			if (text.equalsIgnoreCase("true")) {
				return Boolean.TRUE;
			} else if (text.equalsIgnoreCase("false")) {
				return Boolean.FALSE;
			}
			return null;
		}

		@Override
		public void storeToXML(Element element, Object value) {
			element.setTextContent(value.toString());
		}
	};

	private final JCheckBox checkBox;

	public BooleanOptionItem() {
		this("");
	}

	/**
	 * @param label
	 *          the text beside the check box
	 */
	public BooleanOptionItem(String label) {
		checkBox = new JCheckBox(label);
		checkBox.setOpaque(false);
		// User clicks reach the inherited editingStoppedListener.
		checkBox.addActionListener(editingStoppedListener);
	}

	@Override
	public Boolean getValue() {
		return Boolean.valueOf(checkBox.isSelected());
	}

	/**
	 * Listeners are told if the value changes.
	 */
	public boolean setValue(Boolean value) {
		// A null value is refused and leaves the box as it is, so a null from loadFromXML shows up
		// as false here.
		if (value == null) {
			return false;
		}
		// Listeners are told only when the state really changes; setSelected sends no action
		// event, so the click listener is not called as well.
		if (checkBox.isSelected() != value.booleanValue()) {
			checkBox.setSelected(value.booleanValue());
			fireListenersValueChanged(false);
		}
		return true;
	}

	public boolean setValue(Object value) {
		return setValue((Boolean) value);
	}

	@Override
	public JComponent getComponent() {
		return checkBox;
	}

	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return BOOLEAN;
	}
}
