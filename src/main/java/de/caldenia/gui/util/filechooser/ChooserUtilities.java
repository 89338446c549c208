package de.caldenia.gui.util.filechooser;

import de.caldenia.util.Lang;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Questions the file choosers ask.
 */
public final class ChooserUtilities {

  private ChooserUtilities() {
  }

  /**
   * @return true if the user agrees to overwrite the existing file
   */
  public static boolean confirmOverwriteMessage(final Window parent, final String fileName) {
    final int answer = JOptionPane.showConfirmDialog(parent,
        Lang.getString("io.dialog.overwrite.message") + "\n" + fileName,
        Lang.getString("io.dialog.overwrite.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    return answer == JOptionPane.YES_OPTION;
  }
}
