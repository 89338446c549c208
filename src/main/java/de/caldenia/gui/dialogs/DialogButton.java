/*
 * Wraps a plain Swing button in the dialog-component contract so it can sit among the value
 * editors. It holds no value, so get yields an empty string and set and setUnused do nothing.
 */
package de.caldenia.gui.dialogs;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class DialogButton extends DialogComponent {

  private JButton button;

  public DialogButton(String text, ActionListener listener) {
    button = new JButton(text);
    button.addActionListener(listener);
  }

  public String get() {
    return "";
  }

  public void set(Object newObject, boolean setDefault) {
  }

  public void setUnused(boolean state) {
  }

  public JComponent getComponent() {
    return button;
  }
}
