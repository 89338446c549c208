/*
 * Wraps a number-formatted text field whose raw text is the value. It starts unused. Marking it
 * unused empties the text and the default and disables the field; clearing the flag enables the
 * field again. set accepts an Integer or a String, and the extra methods pass key listeners, the
 * background color and repaints through to the field.
 */
package de.caldenia.gui.dialogs;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class DialogFormatText extends DialogComponent {
  
  final private JFormattedTextField field;
  
  public DialogFormatText(NumberFormat format) {
  
    this.unused = true;
    field = new JFormattedTextField(format);
  }
  public String get() {
    return field.getText();
  }

  public void set(Object defaultVal, boolean setDefault) {
    String d;
    // Integers are turned into their decimal text; any other value must be a String or null, or
    // the cast fails.
    if (defaultVal instanceof Integer) {
      d = defaultVal.toString();
    } else {
      d = (String) defaultVal;
    }
    if (setDefault) {
      this.defaultVal = d;}
    field.setText(d);
    
  }

  public void setUnused(boolean state) {
    this.unused = state;
    if (state == true) {
      field.setText("");
      this.defaultVal = "";
      field.setEnabled(false);
    } else {
      field.setEnabled(true);
    } 

  }

  public JComponent getComponent() {
    return field;
  }
  
  public void addKeyListener(KeyAdapter listener) {
    field.addKeyListener(listener);
  }
  
  public void setBackground(Color color) {
    field.setBackground(color);
  }
  
  public void repaint() {
    field.repaint();
  }

}
