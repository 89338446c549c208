package de.caldenia.selection.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a {@link DisplayableAttributeValue} by its label; values that are only the attribute's
 * default are shown in grey.
 */
public class DisplayableAttributeValueCellRenderer extends DefaultTableCellRenderer {

  private static final long serialVersionUID = 1L;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    boolean isDefault = value instanceof DisplayableAttributeValue
        && ((DisplayableAttributeValue) value).isDefault();
    if (!isSelected) {
      setForeground(isDefault ? Color.GRAY : table.getForeground());
    }
    return this;
  }
}
