/*
 * A single-line text field used as an option item whose value is the field's text. Every document
 * edit goes to the inherited valueChangedListener, and pressing Enter goes to the inherited
 * editingStoppedListener.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextOptionItem extends AbstractCaldeniaOptionItem {
	protected final JTextField textField;

	private final boolean mayBeEmpty;

	public TextOptionItem() {
		this(false);
	}

	public TextOptionItem(boolean mayBeEmpty) {
		this.mayBeEmpty = mayBeEmpty;
		textField = new JTextField();
		textField.setMargin(new Insets(2, 4, 2, 2));
		textField.addActionListener(editingStoppedListener);
		textField.getDocument().addDocumentListener(valueChangedListener);
	}

	@Override
	public void fireListenersValueChanged(boolean fromAction) {
		textChanged();
		super.fireListenersValueChanged(fromAction);
	}

	protected void textChanged() {
	}

	@Override
	public JComponent getComponent() {
		return textField;
	}

	@Override
	public String getValue() {
		return textField.getText();
	}

	@Override
	public boolean hasValue(boolean mustBeNonNull) {
		// Empty text counts as no value unless the item was built with mayBeEmpty; the no-argument
		// constructor forbids empty text.
		return super.hasValue(mustBeNonNull)
				&& (mayBeEmpty || !getValue().isEmpty());
	}

	public boolean setValue(String newValue) {
		textField.setText(newValue);
		return true;
	}

	@Override
	public void setActiveNetworkSet(NetworkSet networkSet) {
	}

	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return CaldeniaOptionItemDeSerializer.TEXT;
	}
	
	@Override
	public boolean setValue(Object value) {
		return setValue((String)value);
	}
}
