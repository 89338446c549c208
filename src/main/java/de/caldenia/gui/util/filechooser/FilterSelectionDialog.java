package de.caldenia.gui.util.filechooser;

import de.caldenia.util.Lang;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Asks which format is meant when a file name fits several filters or none.
 */
public final class FilterSelectionDialog {

  private FilterSelectionDialog() {
  }

  /**
   * @return the chosen filter, or null if the user cancelled
   */
  public static NewExtensionFileFilter showSelectionDialog(final Window parent, final List filters,
      final NewExtensionFileFilter preselected) {
    if (filters == null || filters.isEmpty()) {
      return null;
    }
    final Object[] choices = filters.toArray();
    final Object initial = preselected != null && filters.contains(preselected) ? preselected : choices[0];
    return (NewExtensionFileFilter) JOptionPane.showInputDialog(parent, Lang.getString("io.dialog.selectFormat.message"),
        Lang.getString("io.dialog.selectFormat.title"), JOptionPane.QUESTION_MESSAGE, null, choices, initial);
  }
}
