/*
 * Reports every spinner model change to the option item's listeners, passing whether the slider is
 * still being dragged; without a slider it always passes false.
 */
package de.caldenia.gui.tabs.option;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ValueChangeListener implements ChangeListener {

  final NumericOptionItem owner;
  
  ValueChangeListener(NumericOptionItem ownr) {
    owner = ownr;
  }
  
  public void stateChanged(ChangeEvent e) {
    if (owner.slider == null) {
      owner.fireListenersValueChanged(false);
    } else {
      owner.fireListenersValueChanged(owner.slider.getValueIsAdjusting());
    }
  }
  
}
