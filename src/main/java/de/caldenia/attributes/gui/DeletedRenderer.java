/*
 * Renders a cell's property value in the table's shared strikethrough label, which the table picks
 * for cells of rows marked for deletion.
 */
package de.caldenia.attributes.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class DeletedRenderer implements TableCellRenderer {
  final AttributeConfigTable owner;

  DeletedRenderer(AttributeConfigTable owner) {
    this.owner = owner;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    return owner.renderProperty(value, owner.strikethroughLabel);
  }
}
