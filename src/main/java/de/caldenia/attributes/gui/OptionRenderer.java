/*
 * Renders a cell by loading its AttributeProperty value into a CaldeniaOptionItem and returning
 * that item's component, the same pattern OptionEditor uses for editing. The item and its
 * component are shared by every cell this renderer draws, so each call overwrites the value left
 * by the previous one; the table uses it for checkbox columns.
 */
package de.caldenia.attributes.gui;

import de.caldenia.attributes.gui.AttributeConfigTableModel.AttributeProperty;
import de.caldenia.gui.tabs.CaldeniaOptionItem;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class OptionRenderer implements TableCellRenderer {

  OptionRenderer(AttributeConfigTable owner, CaldeniaOptionItem editor) {
    this.owner = owner;
    this.editor = editor;
  }

  protected final CaldeniaOptionItem editor;
  final AttributeConfigTable owner;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    AttributeProperty property = (AttributeProperty) value;
    editor.setValue(property.getValue());
    configureEditor(property);
    return editor.getComponent();
  }

  /**
   * Runs after the value is set, so overrides can adjust the item for this property.
   */
  protected void configureEditor(AttributeProperty property) {
    //override to configure on the fly
  }

}
