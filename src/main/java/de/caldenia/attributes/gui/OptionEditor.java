/*
 * Adapts a CaldeniaOptionItem into a table cell editor. Each edit loads the cell's
 * AttributeProperty value into the one shared item, runs the configureEditor hook and returns the
 * item's component, and getCellEditorValue reads the item's value back. The editor listens to its
 * item and relays each change to the table's option item.
 */
package de.caldenia.attributes.gui;

import de.caldenia.attributes.gui.AttributeConfigTableModel.AttributeProperty;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.CaldeniaOptionItem;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class OptionEditor extends AbstractCellEditor implements ValueChangeListener,
    TableCellEditor {

  OptionEditor(AttributeConfigTable owner, CaldeniaOptionItem editor) {
    this.owner = owner;
    this.editor = editor;
    // Listening here lets valueChanged see every edit made in the item.
    editor.addValueChangeListener(this);
  }

  protected final CaldeniaOptionItem editor;
  final AttributeConfigTable owner;

  @Override
  public Object getCellEditorValue() {
    return editor.getValue();
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    AttributeProperty property = (AttributeProperty) value;
    editor.setValue(property.getValue());
    configureEditor(property);
    return editor.getComponent();
  }

  protected void configureEditor(AttributeProperty property) {
    //override to configure on the fly
  }

  @Override
  public void valueChanged(boolean valueChangeAcceptable) {
    // A change reported as not acceptable ends editing at once, through AbstractCellEditor's
    // stopCellEditing, before listeners are notified with the same flag.
    if (!valueChangeAcceptable)
      stopCellEditing();
    owner.optionItem.fireListenersValueChanged(valueChangeAcceptable);
  }

}
