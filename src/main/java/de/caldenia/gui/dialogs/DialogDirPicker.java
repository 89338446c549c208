/*
 * Edits a directory path as a text field with a browse button beside it, and the field text is the
 * value. Typing or setting text fires change events through the document listener. The button
 * opens an open-mode file chooser that starts at the current text, and an approved pick is written
 * back into the field, which in turn notifies listeners. setUnused does nothing here. enable
 * toggles the field and the button separately because the panel itself takes no input.
 */
package de.caldenia.gui.dialogs;

import de.caldenia.gui.util.filechooser.FileChooser;
import de.caldenia.gui.util.filechooser.FileChooser.FileSelectionMode;
import de.caldenia.gui.util.filechooser.FileChooser.Mode;
import de.caldenia.gui.util.filechooser.FileChooser.Result;
import de.caldenia.gui.util.filechooser.FileChooserFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DialogDirPicker extends DialogComponent {

  final private JPanel panel;
  final private JTextField field;
  final private JButton button;

  public DialogDirPicker() {
    super();
    panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    field = new JTextField();
    button = new JButton("...");
    gbc.anchor = GridBagConstraints.EAST;
    // The field takes all spare width, while the button keeps its natural size at the right.
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(field, gbc);
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    panel.add(button, gbc);

    button.addActionListener(this::buttonClicked);
   
    // Every document change goes through this listener, including text written by set or by the
    // chooser, so programmatic updates notify listeners too.
    field.getDocument().addDocumentListener(new DocumentListener() {

        public void removeUpdate(DocumentEvent e) {
          changedInternal(e);
        }

        public void insertUpdate(DocumentEvent e) {
         changedInternal(e);
          
        }

        public void changedUpdate(DocumentEvent e) {
          changedInternal(e);
        }
        
        private void changedInternal(DocumentEvent e) {
          if (!isUnused()) {
            fireChangedEvent();
          }
        }
    });
  }

  public String get() {
    return field.getText();
  }

  /**
   * A null value can still be stored as the default, but it leaves the field text unchanged.
   */
  public void set(Object defaultVal, boolean setDefault) {
    if (setDefault) {
      this.defaultVal = (String) defaultVal;
    }
    if (defaultVal != null) {
      field.setText((String) defaultVal);
    }
  }

  public void setUnused(boolean state) {
  }

  public JComponent getComponent() {
    return panel;
  }
  
  private void buttonClicked(final ActionEvent evt) {
      System.out.println("fired");
      String dirname = field.getText();
      // The chooser starts at the path currently typed in the field and allows directories, and
      // files where possible.
      FileChooser chooser = FileChooserFactory.getChooser(Mode.OPEN, null);
      if (dirname != null) {
        chooser.setSelectedFile(new File(dirname));
      }
      chooser.setDialogTitle("select folder");
      chooser.setFileSelectionMode(FileSelectionMode.DIRECTORIES_BUT_ALSO_FILES_IF_POSSIBLE);
      chooser.setAcceptAllFileFilterUsed(true);
      FileChooser.Result result;
      // The chooser dialog is owned by the enclosing frame or dialog when there is one, and
      // otherwise has no owner.
      Window parent = SwingUtilities.getWindowAncestor(getComponent());
      if (parent instanceof Frame) {
        result = chooser.showDialog((Frame) parent);
      } else {
        if (parent instanceof Dialog) {
          result = chooser.showDialog((Dialog) parent);
        } else {
          result = chooser.showDialog((Frame) null);
        }
      }
      if (result == Result.APPROVE) {
        File selfile = chooser.getSelectedFile();

        // If a file was chosen, its parent folder is used instead, e.g. picking /data/a.txt puts
        // /data into the field.
        if (!selfile.isDirectory()) {
          selfile = selfile.getParentFile();
        }
        String newDir = selfile.getPath();
        field.setText(newDir);
      }
    }
    
  
  /**
   * Overrides the base enable, because disabling the panel alone would not disable the field and
   * button inside it.
   */
  public void enable(boolean state) {
    field.setEnabled(state);
    button.setEnabled(state);
  }

}
