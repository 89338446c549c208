/*
 * Wraps a single-line text field whose text is the dialog value. The constructor with a default
 * text also listens to document changes and notifies change listeners on each edit unless the
 * component is unused; the no-argument constructor adds no listener. set takes a String, an
 * Integer shown in decimal, or null shown as empty text on gray. setUnused clears and disables the
 * field.
 */
package de.caldenia.gui.dialogs;

import java.awt.Color;
import java.awt.event.KeyAdapter;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DialogTextField extends DialogComponent {

  private final JTextField field;

  public DialogTextField() {
    super();
    unused = false;
    field = new JTextField();
  }

  public DialogTextField(String def) {
    super();
    unused = false;
    field = new JTextField(def);
    defaultVal = def;

    // Insertions and removals fire separately, so replacing text through setText may notify twice.
    field.getDocument().addDocumentListener(new DocumentListener() {
      private void changedInternal(DocumentEvent e) {
        if (!isUnused())
          fireChangedEvent();
      }

      public void changedUpdate(DocumentEvent e) {
        changedInternal(e);
      }

      public void insertUpdate(DocumentEvent e) {
        changedInternal(e);
      }

      public void removeUpdate(DocumentEvent e) {
        changedInternal(e);
      }
    });
  }
  
  
  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.gui.dialogs.DialogComponent#get()
   */
  @Override
  public String get() {
    return field.getText();
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.gui.dialogs.DialogComponent#set(java.lang.Object, boolean)
   */
  @Override
  public void set(Object val, boolean def) {
    String str;
    // Any other non-String type throws ClassCastException at the cast below.
    if (val instanceof Integer)
      str = val.toString();
    else
      str = (val == null) ? "" : (String) val;
    if (def)
      defaultVal = str;
    if (val == null) {
      // Gray marks null only; any non-null value, even an empty string, gets white.
      setBackground(Color.GRAY);
    } else {
      setBackground(Color.WHITE);
    }
    // Where the document listener is registered, this notifies change listeners unless the
    // component is unused.
    field.setText(str);
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.gui.dialogs.DialogComponent#setUnused(boolean)
   */
  @Override
  public void setUnused(boolean unused) {
    this.unused = unused;
    if (unused) {
      field.setText("");
      // The default is also reset to empty text, so the cleared value becomes the default.
      defaultVal = "";
      field.setEnabled(false);
    } else {
      field.setEnabled(true);
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.gui.dialogs.DialogComponent#getComponent()
   */
  @Override
  public JComponent getComponent() {
    return field;
  }
  
  public void addKeyListener(KeyAdapter key) {
    field.addKeyListener(key);
  }

  public void setBackground(Color c) {
    field.setBackground(c);
  }

  public void repaint() {
    field.repaint();
  }
}
