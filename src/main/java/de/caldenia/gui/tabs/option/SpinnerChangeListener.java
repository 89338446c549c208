/*
 * Mirrors spinner model changes onto the slider as a rounded, scaled integer, holding
 * spinnerAdjusting true meanwhile so that SliderChangeListener does not write the value back.
 */
package de.caldenia.gui.tabs.option;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeListener implements ChangeListener {

  final NumericOptionItem owner;
 
  SpinnerChangeListener(NumericOptionItem ownr) {
    owner = ownr;
  }

  public void stateChanged(ChangeEvent e) {
    owner.spinnerAdjusting = true;
    owner.slider.setValue(owner.getScaledInteger(owner.model.getNumber().doubleValue()));
    owner.spinnerAdjusting = false;
  }
  
}
