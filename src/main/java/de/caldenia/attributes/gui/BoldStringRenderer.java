/*
 * Renders a cell's property value in the table's shared bold red label, which the table picks for
 * name cells whose name conflicts with another attribute.
 */
package de.caldenia.attributes.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class BoldStringRenderer implements TableCellRenderer {
  final AttributeConfigTable owner;

  BoldStringRenderer(AttributeConfigTable owner) {
    this.owner = owner;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    return owner.renderProperty(value, owner.boldLabel);
  }
}
