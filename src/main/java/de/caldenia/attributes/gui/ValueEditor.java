/*
 * Edits a default value by converting the cell's raw property value to the attribute type set
 * through setType, wrapping it in a DisplayableAttributeValue and passing it to the
 * ShowAndEditEditor base. The table calls setType just before returning this shared editor, so the
 * type matches the row being edited. Ending an edit also notifies the table's option item
 * listeners.
 */
package de.caldenia.attributes.gui;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.attributes.gui.AttributeConfigTableModel.AttributeProperty;
import de.caldenia.attributes.gui.edit.ShowAndEditEditor;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.selection.gui.DisplayableAttributeValue;

import java.awt.Component;

import javax.swing.JTable;

class ValueEditor extends ShowAndEditEditor {

  public ValueEditor(AttributeConfigTable owner, ValueChangeListener listener) {
    super(listener);
    this.owner = owner;
  }

  final AttributeConfigTable owner;

  private AttributeType type;

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    Object fixedValue = Helper4Attributes.convertTo(type,
        ((AttributeProperty) value).getValue());
    return super.getTableCellEditorComponent(table, new DisplayableAttributeValue(
        type, fixedValue), isSelected, row, column);
  }

  @Override
  public boolean stopCellEditing() {
    boolean stopCellEditing = super.stopCellEditing();
    // Listeners are told false whether or not the base accepted the stop, and the base's result is
    // returned unchanged.
    owner.optionItem.fireListenersValueChanged(false);
    return stopCellEditing;
  }

  public void setType(AttributeType type) {
    this.type = type;
  }
}
