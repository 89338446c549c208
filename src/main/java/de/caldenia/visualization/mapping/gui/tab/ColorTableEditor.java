/*
 * Edits one colour cell: a button painted in the cell's colour is the editor, a click opens a
 * JColorChooser, and a chosen colour ends the edit as the cell's value while cancelling the
 * chooser cancels the edit.
 */
package de.caldenia.visualization.mapping.gui.tab;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Shows a colour in a table cell as a coloured field; editing opens a colour chooser.
 */
public class ColorTableEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

  private static final long serialVersionUID = 1L;

  private final JButton button = new JButton();

  private Color color;

  public ColorTableEditor() {
    button.setBorderPainted(true);
    button.setFocusPainted(false);
    button.setContentAreaFilled(false);
    button.setOpaque(true);
    button.addActionListener(this);
  }

  public Object getCellEditorValue() {
    return color;
  }

  public Component getTableCellEditorComponent(final JTable table, final Object value,
      final boolean isSelected, final int row, final int column) {
    // Kept so the chooser opens on the current colour.
    color = (Color) value;
    button.setBackground(color);
    // The border takes the selection or table background, so the colour field sits inset in the
    // cell.
    button.setBorder(BorderFactory.createMatteBorder(2, 4, 2, 4,
        isSelected ? table.getSelectionBackground() : table.getBackground()));
    return button;
  }

  /** the user clicked the field: choose a new colour. */
  public void actionPerformed(final ActionEvent e) {
    final Color chosen = JColorChooser.showDialog(button, "choose a color", color);
    if (chosen != null) {
      color = chosen;
      // The table then reads the new colour through getCellEditorValue.
      stopCellEditing();
    } else {
      // showDialog returns null when the dialog is cancelled or closed; the cell keeps its old
      // colour.
      cancelCellEditing();
    }
  }
}
