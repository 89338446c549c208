/*
 * Base for dialog editors that wrap a Swing component around a single value. Subclasses supply
 * get, set (with a flag to also store the value as default), setUnused and the component. The base
 * keeps the unused flag, the default used by reset, and a list of change listeners that subclasses
 * notify through fireChangedEvent.
 */
package de.caldenia.gui.dialogs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class DialogComponent {
  /** 
   * unused -> default
   */
  protected boolean unused;
  
  protected Object defaultVal;
  
  private List listeners;
  
  public DialogComponent() {
    listeners = new ArrayList();
  }
  /**
   * get the value of this component's option item
   */
  public abstract Object get();
  /**
   * set a new value to the option item
   */
  public void set(Object newObject) {
    this.set(newObject, false);
  }
  
  public abstract void set(Object newObject, boolean setDefault);
  
  public boolean isUnused() {
    // Both null means unused, and a null default with a value means in use. Otherwise the flag
    // must be set and the value must equal the default: with the flag set and default 3, value 3
    // gives true and value 4 gives false.
    if (defaultVal == null && get() == null) {
      return true;
    } else {
      if (defaultVal == null && get() != null) {
        return false;
      } else {
        return unused && defaultVal.equals(get());
      }
    }
  }
  
  public abstract void setUnused(boolean state);
  
  public abstract JComponent getComponent();
  
  public void reset() {
    set(defaultVal);
  }
  
  public void setDefault() {
    defaultVal = this.get();
  }
  
  public void enable(boolean state) {
    this.getComponent().setEnabled(state);
  }
  
  public void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }
  
  public void removeChangeListener(ChangeListener listener) {
    listeners.remove(listener);
  }
  
  protected void fireChangedEvent() {
    ChangeEvent e = new ChangeEvent(this);
    ChangeListener curList;
    // Listeners are called in the order they were added, each with an event whose source is this
    // component.
    for (Iterator iter = listeners.iterator();iter.hasNext();) {
      curList = (ChangeListener)iter.next();
      curList.stateChanged(e);
    }
  }
}
