/*
 * Adapts a combo box of fixed items to the dialog-component contract, with the selected item as
 * its value and its index available through getSelection. A null value or setUnused(true) clears
 * the selection to index -1. Here unused means the flag is set and nothing is selected. Selection
 * changes notify listeners in every other state.
 */
package de.caldenia.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

public class DialogCombo extends DialogComponent {

  final private JComboBox box;

  public DialogCombo(Object[] items) {
    unused = false;
    box = new JComboBox<Object>(items);
    box.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!isUnused()) {
          fireChangedEvent();
        }
      }
    });
  }

  
  public Object get() {
    // With no selection the index is -1, and the default combo model returns null for an
    // out-of-range index, so the value is then null.
    return box.getItemAt(box.getSelectedIndex());
  }
  
  public Integer getSelection(){
  	return box.getSelectedIndex();
  }

  
  public void set(Object defaultVal, boolean setDefault) {
    if (defaultVal == null) {
      setSel(-1,setDefault);
    } else{
      if (setDefault) {
    	  this.defaultVal = defaultVal;
      }
      box.setSelectedItem(defaultVal);
    }

  }
  
  public void setSel(Integer selection, boolean setDefault){
  	if (setDefault) {
  		this.defaultVal = box.getItemAt(selection >= 0 ? selection : 1);
  	}
  	if (selection >=0){
  		box.setSelectedIndex(selection);
  	} else{
  		box.setSelectedIndex(-1);
  	}
  }

  
  /**
   * Overrides the base equality test. An empty selection together with the flag counts as unused,
   * and listeners are silenced only in that state.
   */
  public boolean isUnused() {
    return unused && getSelection() == -1;
  }
  
  
  
  
  
  
  public void setUnused(boolean state) {
    this.unused = state;
    if (state) {
      // The flag is set before the selection is cleared, so any action event raised by the clear
      // finds isUnused true and fires no change event.
      setSel(-1,true);
    } 
  }

  public JComboBox getComponent() {
    return box;
  }

  public void setRenderer(ListCellRenderer render) {
    box.setRenderer(render);
  }


  
  
}
