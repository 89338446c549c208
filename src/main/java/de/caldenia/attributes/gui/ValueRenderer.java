/*
 * Renders a default value as text: the raw property value is converted to the type last passed to
 * setType, formatted through DisplayableAttributeValue.getLabel, and drawn in the underlined label
 * if the property changed, otherwise in the normal label.
 */
package de.caldenia.attributes.gui;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.attributes.gui.AttributeConfigTableModel.AttributeProperty;
import de.caldenia.selection.gui.DisplayableAttributeValue;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ValueRenderer implements TableCellRenderer {
	final AttributeConfigTable owner;

	public ValueRenderer(AttributeConfigTable owner) {
		this.owner = owner;
	}

	private AttributeType type;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
			AttributeProperty property = (AttributeProperty) value;
			Object fixedValue = Helper4Attributes.convertTo(type, property
					.getValue());
			String content = new DisplayableAttributeValue(type,
					fixedValue).getLabel();
			JLabel label;
			// Underlining is decided here because the table returns this renderer before reaching
			// its own isChange check.
			if (property.isChange()) {
				label = owner.underlinedLabel;
			} else {
				label = owner.normalLabel;
			}
			// A null label text still comes out as the disabled "(no value)" through renderLabel.
			return owner.renderLabel(label, content);
	}

	public void setType(AttributeType type) {
		this.type = type;
	}

}
