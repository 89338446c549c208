/*
 * Renders a cell's property value as plain text in the table's shared normal label, or as a
 * disabled "(no value)" when the value is null.
 */
package de.caldenia.attributes.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class StringRenderer implements TableCellRenderer {
  final AttributeConfigTable owner;

  StringRenderer(AttributeConfigTable owner) {
    this.owner = owner;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    return owner.renderProperty(value, owner.normalLabel);
  }
}
