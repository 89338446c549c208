/*
 * Extends the Swing chooser so that approving a save can first rewrite the selected file to carry
 * the chosen filter's extension and then stop for an overwrite confirmation. The optional check
 * box and every filter switch both go through one refresh, which passes the check box state into
 * the current filter before rescanning.
 */
package de.caldenia.gui.util.filechooser;

import de.caldenia.util.Lang;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * A JFileChooser with options given as flags: 1 shows a "show all files" check box, 2 appends the
 * chosen filter's extension on approval, 4 asks before an existing file is overwritten.
 */
public class CustomFileChooser extends JFileChooser {

  private final boolean adjustExtension;
  private final boolean confirmOverwrite;
  private JCheckBox showAll;

  public CustomFileChooser(final File dir, final int flags) {
    super(dir);
    adjustExtension = (flags & 2) != 0;
    confirmOverwrite = (flags & 4) != 0;
    if ((flags & 1) != 0) {
      showAll = new JCheckBox(Lang.getString("io.dialog.showAllFiles"));
      showAll.addActionListener(e -> applyShowAll());
      addPropertyChangeListener(FILE_FILTER_CHANGED_PROPERTY, e -> applyShowAll());
      final JPanel accessory = new JPanel(new BorderLayout());
      accessory.add(showAll, BorderLayout.NORTH);
      setAccessory(accessory);
    }
  }

  /**
   * Runs on check box clicks and on filter switches, so a newly chosen filter picks up the current
   * check box state; filters of other types are left alone, but the directory is still rescanned.
   */
  private void applyShowAll() {
    final FileFilter f = getFileFilter();
    if (f instanceof NewExtensionFileFilter) {
      ((NewExtensionFileFilter) f).setShowAllFiles(showAll.isSelected());
    }
    rescanCurrentDirectory();
  }

  @Override
  public void approveSelection() {
    File file = getSelectedFile();
    // Extension and overwrite handling apply only to single-file save dialogs; open dialogs and
    // multi-selection go straight to the superclass.
    if (getDialogType() == SAVE_DIALOG && file != null && !isMultiSelectionEnabled()) {
      final FileFilter f = getFileFilter();
      if (adjustExtension && f instanceof NewExtensionFileFilter) {
        NewExtensionFileFilter filter = (NewExtensionFileFilter) f;
        if (filter instanceof AllSupportedFileFilter) {
          final AllSupportedFileFilter all = (AllSupportedFileFilter) filter;
          filter = all.getSpecificFilter(SwingUtilities.getWindowAncestor(this), all.getExtension(file), null);
          // A null from the format prompt means the user cancelled, so the method returns without
          // approving and the dialog stays open.
          if (filter == null) {
            return;
          }
        }
        // The file returned here replaces the selection, so the overwrite check below tests the
        // same file the caller will receive.
        file = filter.addExtension(file, true);
        setSelectedFile(file);
      }
      // Declining the overwrite prompt returns without approving, which leaves the dialog open for
      // another choice.
      if (confirmOverwrite && file.exists()
          && !ChooserUtilities.confirmOverwriteMessage(SwingUtilities.getWindowAncestor(this), file.getName())) {
        return;
      }
    }
    super.approveSelection();
  }
}
