/*
 * Copies slider moves into the spinner model, dividing by the multiplier, so slider 37 with
 * multiplier 100 gives 0.37; skipped while a spinner-driven update is in progress.
 */
package de.caldenia.gui.tabs.option;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener {

  final NumericOptionItem owner;

  SliderChangeListener(NumericOptionItem ownr) {
    owner = ownr;
  }

  public void stateChanged(ChangeEvent e) {
    if (owner.spinnerAdjusting) {
      return;
    }
    owner.model.setValue(owner.slider.getValue() / owner.sliderMultiplier);
  }

}
