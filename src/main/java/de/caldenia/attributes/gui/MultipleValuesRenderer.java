/*
 * Renders every cell it is given as the table's shared gray "(multiple values)" label, ignoring
 * the value; chosen for unchanged multiple-valued properties.
 */
package de.caldenia.attributes.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class MultipleValuesRenderer implements TableCellRenderer {
  final AttributeConfigTable owner;

  MultipleValuesRenderer(AttributeConfigTable owner) {
    this.owner = owner;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    return (owner.multipleValues);
  }
}
