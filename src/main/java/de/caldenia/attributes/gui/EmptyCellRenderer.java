/*
 * Renders a blank cell by returning a new glue component on each call, ignoring the value; the
 * table uses it for delete cells of rows that can't be written.
 */
package de.caldenia.attributes.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class EmptyCellRenderer implements TableCellRenderer {
  public EmptyCellRenderer(AttributeConfigTable owner) {
    this.owner = owner;
  }
  final AttributeConfigTable owner;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    return Box.createGlue();
  }

}
