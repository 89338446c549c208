/*
 * Adapts a check box to the dialog-component contract, with the selected state as its value. set
 * can also record that value as the default, and user clicks notify change listeners unless the
 * component counts as unused.
 */
package de.caldenia.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class DialogCheckbox extends DialogComponent{

  final private JCheckBox box;
  
  public DialogCheckbox(boolean state) {
    this.unused = false;
    this.box = new JCheckBox("", state);
    
    this.defaultVal = Boolean.valueOf(state);
    
    box.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
          // Clicks are reported only while isUnused is false. Under the base rule, isUnused is
          // true only when the unused flag is set and the box matches its default.
          if (!isUnused()) {
            fireChangedEvent();
          }
      }
      
    });
  }

  
  public Boolean get() {
    return box.isSelected();
  }


  
  public void set(Object defaultVal, boolean setDefault) {
    // A null value clears the box; any other value must be a Boolean or the cast fails.
    Boolean value = defaultVal == null ? false : (Boolean)defaultVal;
    if (setDefault) {
      this.defaultVal = value;
    }
    box.setSelected(value);
    
  }

  
  public void setUnused(boolean state) {
    this.unused = state;
  }

  public JComponent getComponent() {
    return box;
  }
   
}
