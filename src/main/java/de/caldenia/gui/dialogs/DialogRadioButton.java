/*
 * Treats a group of mutually exclusive radio buttons as one dialog value: the zero-based index of
 * the chosen button, with -1 for none. Each button gets its list position as action command, so a
 * click maps back to an index without searching. A click stores that index and notifies change
 * listeners unless the component is unused. set selects a button directly, and null or -1 clears
 * the group.
 */
package de.caldenia.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class DialogRadioButton extends DialogComponent {

  private ButtonGroup group = new ButtonGroup();
  /**
   * Buttons in insertion order; a button's position here is its action command and its selected
   * value.
   */
  private ArrayList components;
  private Integer selected;
  /**
   * Number of buttons added so far, which is also the index the next button receives.
   */
  private int count;
  
  
  public DialogRadioButton(){
    components = new ArrayList();
    selected = -1;
    count = 0;
  }
  
  public DialogRadioButton(String... options){
    
    components = new ArrayList(options.length);
    selected = -1;
    count = 0;
    
    for(int i=0; i < options.length; i++){
      JRadioButton b = new JRadioButton(options[i]);
      group.add(b);
      components.add(b);   
      // Must follow components.add, because setListener looks the button up by index i.
      setListener(i);
      count++;
    }
  }
  
  
  public void add(String label, ActionListener listener){
    JRadioButton b = new JRadioButton(label);
    group.add(b);
    components.add(b);
    if(null != listener){
      b.addActionListener(listener);
    }
    // count is read before the increment, so with three buttons present the new one gets index 3,
    // matching its list position.
    setListener(this.count);
    count++;
  }
  
  
  /* (non-Javadoc)
   * @see de.caldenia.gui.dialogs.DialogComponent#get()
   */
  public Integer get() {
    return selected;
  }

  /* (non-Javadoc)
   * @see de.caldenia.gui.dialogs.DialogComponent#set(java.lang.Object, boolean)
   */
  @Override
  public void set(Object val, boolean def) {
    
    if(def) defaultVal = (Integer)val;
    // val.equals(-1) compares against a boxed Integer, so only an Integer -1 matches.
    if(null == val || val.equals(-1)) {
      setUnused(true);
      return;
    }
    // An index outside 0..count-1 makes the list lookup throw.
    selected = (Integer)val;
    ((JRadioButton)components.get(selected)).setSelected(true);    
  }
  
  
  /* (non-Javadoc)
   * @see de.caldenia.gui.dialogs.DialogComponent#setUnused(boolean)
   */
  public void setUnused(boolean unused){  
    if (selected >= 0) group.clearSelection();
    selected = -1;
  }
  
  
  
  /* (non-Javadoc)
   * @see de.caldenia.gui.dialogs.DialogComponent#getComponent()
   */
  public JComponent getComponent() {
    return null;
  }
  
  public JComponent getComponent(int i){
    return (JComponent)components.get(i);
  }
  
  

  private void buttonClicked(ActionEvent e) {
    // The action command is the decimal index from setListener, so "2" becomes selected = 2.
    selected = Integer.parseInt(e.getActionCommand());
    if(!isUnused()) fireChangedEvent();
  }

  
  /**
   * Registers the click handler and stores the button index as action command.
   */
  private void setListener(int i) {
    ((JRadioButton)components.get(i)).addActionListener(this::buttonClicked);
    ((JRadioButton)components.get(i)).setActionCommand(Integer.toString(i));
  }
}
