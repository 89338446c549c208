/*
 * Holds a color chosen with a ColorButton, which can also show the color as its red, green and
 * blue numbers.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.ColorButton;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.ColorDeSerializer;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A color, chosen with a {@link ColorButton}.
 */
public class ColorOptionItem extends AbstractCaldeniaOptionItem<Color> {

	private final ColorButton button = new ColorButton();

	/**
	 * Starts true, so a new item shows "0, 0, 0" for its black default.
	 */
	private boolean showColorAsText = true;

	public ColorOptionItem() {
		button.setColor(Color.BLACK);
		// Any color change the button reports refreshes the text and tells the listeners.
		button.addColorChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateText();
				fireListenersValueChanged(false);
			}
		});
		updateText();
	}

	/**
	 * Whether the button also shows the color as "r, g, b" text.
	 */
	public void setShowColorAsText(boolean show) {
		showColorAsText = show;
		updateText();
	}

	private void updateText() {
		Color c = button.getColor();
		// Example: Color(255, 128, 0) shows "255, 128, 0"; a null color, or the text turned off,
		// leaves the button without text.
		button.setText(showColorAsText && c != null ? c.getRed() + ", " + c.getGreen() + ", "
				+ c.getBlue() : null);
	}

	@Override
	public Color getValue() {
		return button.getColor();
	}

	public boolean setValue(Color color) {
		// Always returns true, even for null, and does not call fireListenersValueChanged itself.
		button.setColor(color);
		return true;
	}

	public boolean setValue(Object value) {
		return setValue((Color) value);
	}

	@Override
	public JComponent getComponent() {
		return button;
	}

	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		// A new deserializer is made on each call.
		return new ColorDeSerializer();
	}
}
