/*
 * Spinner number model that clamps out-of-range values to the nearest bound instead of rejecting
 * them; with bounds 0..1, setting 1.5 stores 1.0.
 */
package de.caldenia.gui.tabs.option;

import javax.swing.SpinnerNumberModel;

class ClampedNumberModel extends SpinnerNumberModel {

  final NumericOptionItem owner;

  ClampedNumberModel(NumericOptionItem ownr, double val, double min, double max, double step) {
    super(val, min, max, step);
    owner = ownr;
  }

  public void setValue(Object value) {
    double v = ((Double) value).doubleValue();
    if (v > ((Double) getMaximum()).doubleValue()) {
      setTo(getMaximum());
    } else if (v < ((Double) getMinimum()).doubleValue()) {
      setTo(getMinimum());
    } else {
      super.setValue(Double.valueOf(v));
    }
  }

  private void setTo(Comparable value) {
    // When the model already holds that bound, super.setValue sees no change and fires nothing, so
    // the event is fired by hand to report the replaced input.
    boolean reset = value.equals(getValue());
    super.setValue(value);
    if (reset) {
      fireStateChanged();
    }
  }
}
