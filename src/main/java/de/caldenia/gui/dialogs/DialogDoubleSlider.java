/*
 * Edits a decimal value with a slider and a text field that mirror each other. The slider holds
 * the value times ten as an int, so one decimal place survives. Slider moves rewrite the text,
 * valid keystrokes in the text move the slider, and losing focus restores the text from the
 * slider. The sliderValueMeaningful flag marks whether the slider holds a real value:
 * setUnused(true) clears it and shows a placeholder text, and get then returns null.
 */
package de.caldenia.gui.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DialogDoubleSlider extends DialogComponent {

  final JSlider slider;

  final JTextField field;

  final JPanel tPanel;

  /**
   * Turned off while a keystroke moves the slider, so the slider listener does not overwrite the
   * text being typed.
   */
  boolean propagateSliderChange = true;

  /**
   * False while the component is unused. Any slider change or accepted keystroke sets it true
   * again.
   */
  boolean sliderValueMeaningful = true;

  public DialogDoubleSlider(double min, double max, double defaultV) {

    // The bounds and start value are scaled by ten and truncated, e.g. min 0.5, max 2.0 and
    // default 1.25 give 5, 20 and 12.
    slider = new JSlider((int) (min * 10d), (int) (max * 10d),
        (int) (defaultV * 10d));
    field = new JTextField(Double.toString(defaultV));
    slider.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        sliderValueMeaningful = true;
        // Listeners hear every slider move, including moves caused by typing, because the event
        // fires before the propagation check.
        fireChangedEvent();
        if (!propagateSliderChange) {
          return;
        }
        double currentValue = (double) slider.getValue() / 10d;

        field.setText(Double.toString(currentValue));
      }
    });
    field.addKeyListener(new KeyAdapter() {

      public void keyReleased(KeyEvent e) {
        String currentString = field.getText();
        // Only plain non-negative numbers of at most four characters move the slider, e.g. 12.5
        // becomes 125. Text like -1 or 12.345 is ignored until it is corrected.
        if (!currentString.matches("\\d+(\\.\\d*)?")
            || currentString.length() > 4) {
          return;
        }
        int curr = (int) (Double.parseDouble(currentString) * 10);
        propagateSliderChange = false;
        try {
          slider.setValue(curr);
          sliderValueMeaningful = true;
        } finally {
          propagateSliderChange = true;
        }
      }

    });

    // set the text field content if focus is lost
    field.addFocusListener(new FocusListener() {

      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {
        if (!sliderValueMeaningful) {
          return;
        }
        double currentValue = (double) slider.getValue() / 10d;
        field.setText(Double.toString(currentValue));
      }

    });

    Hashtable labels = new Hashtable();
    // Labels appear only at the two ends, keyed by the same scaled ints as the slider range.
    labels.put(new Integer((int) (min * 10)), new JLabel(Double.toString(min)));
    labels.put(new Integer((int) (max * 10)), new JLabel(Double.toString(max)));
    slider.setLabelTable(labels);
    slider.setPaintLabels(true);

    tPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    tPanel.add(slider, gbc);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    tPanel.add(field, gbc);
    this.defaultVal = defaultV;
  }

  public Double get() {
    if (sliderValueMeaningful) {
      return new Double(slider.getValue() / 10d);
    } else {
      return null;
    }
  }

  public void set(Object defaultVal, boolean setDefault) {
    if (setDefault) {
      this.defaultVal = (Double) defaultVal;
    }
    // The value must be a non-null Double; it is scaled by ten and truncated like the constructor
    // arguments.
    slider.setValue((int) (((Double) defaultVal).doubleValue() * 10));
  }

  public boolean isUnused() {
    return unused && !sliderValueMeaningful;
  }

  public void setUnused(boolean state) {
    this.unused = state;
    // The slider snaps back to the default before the flag is cleared. The snap can fire the
    // slider listener, which sets the flag true, so the flag has to be cleared afterwards.
    if (this.unused && defaultVal != null) {
      slider.setValue((int) (((Double) defaultVal).doubleValue() * 10));
    }
    this.sliderValueMeaningful = !state;
    
    if (state) {
      field.setText("multiple values");
    } else {
      // Leaving the unused state re-enables the slider and the field. The placeholder text stays
      // until the slider moves or the field loses focus.
      enable(true);
    }
  }

  public JComponent getComponent() {
    return tPanel;
  }

  public void enable(boolean state) {
    slider.setEnabled(state);
    field.setEnabled(state);
  }

}
