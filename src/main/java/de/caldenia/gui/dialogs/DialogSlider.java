/*
 * Pairs a JSlider with a short text field, so an integer can be dragged or typed and each side
 * follows the other. Slider moves copy the value into the field. Typed digits move the slider with
 * propagateSliderChange off, so the field is not rewritten while the user types.
 * sliderValueMeaningful records whether the slider shows a real value. setUnused(true) clears it
 * and shows placeholder text, and get returns null until the slider moves.
 */
package de.caldenia.gui.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DialogSlider extends DialogComponent {
  final JSlider slider;
  final JTextField field;
  final JPanel tPanel;

  /**
   * Off while a typed value is pushed into the slider, so the change listener leaves the field
   * text alone.
   */
  boolean propagateSliderChange = true;
  /**
   * False while the component stands for no single value; get then returns null and losing focus
   * keeps the field text.
   */
  boolean sliderValueMeaningful = true;

  public DialogSlider(int min, int max, int def) {
    slider = new JSlider(min, max, def);
    field = new JTextField(Integer.toString(def), 3);

    ChangeListener l = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        sliderValueMeaningful = true;
        // Runs before the check below, so typed values notify listeners too, even though the field
        // text is not rewritten.
        fireChangedEvent();
        if (!propagateSliderChange) {
          return;
        }
        field.setText(String.valueOf(slider.getValue()));
      }
    };
    slider.addChangeListener(l);

    KeyListener kl = new KeyAdapter() {
      /*
       * (non-Javadoc)
       * @see
       * java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
       */
      public void keyReleased(KeyEvent e) {
        String t = field.getText();
        // Accepts one to three digits only: "42" passes, while "-5", "4a" and "1000" are ignored.
        // JSlider.setValue clamps a value outside the range.
        if ((!t.matches("\\d+")) || !(t.length() <= 3)) {
          return;
        }
        int v = Integer.parseInt(t);
        propagateSliderChange = false;
        try {
          slider.setValue(v);
          sliderValueMeaningful = true;
        } finally {
          propagateSliderChange = true;
        }
      }
    };
    field.addKeyListener(kl);
    field.addFocusListener(new FocusListener() {

      /*
       * (non-Javadoc)
       * @see java.awt.event.FocusListener#focusGained(java.awt
       * .event.FocusEvent)
       */
      public void focusGained(FocusEvent e) {
      }

      /*
       * (non-Javadoc)
       * @see
       * java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent
       * )
       */
      public void focusLost(FocusEvent e) {
        // A partial or invalid entry such as "abc" reverts to the slider's current value when
        // focus leaves.
        if (sliderValueMeaningful) {
          field.setText(String.valueOf(slider.getValue()));
        }

      }
    });


    // Labels only the two ends of the range.
    Hashtable ld = new Hashtable();
    ld.put(new Integer(min), new JLabel(String.valueOf(min)));
    ld.put(new Integer(max), new JLabel(String.valueOf(max)));
    slider.setLabelTable(ld);
    slider.setPaintLabels(true);

    tPanel = new JPanel(new GridBagLayout());

    GridBagConstraints cons = new GridBagConstraints();
    tPanel.add(slider, cons);
    // The slider keeps its natural size; only the text field stretches to fill spare width.
    cons.fill = GridBagConstraints.HORIZONTAL;
    cons.weightx = 1.0d;
    tPanel.add(field, cons);


    defaultVal = def;
  }

  @Override
  public Integer get() {
    if (sliderValueMeaningful) {
      return slider.getValue();
    }
    return null;
  }

  @Override
  public void set(Object val, boolean def) {
    if (def) {
      defaultVal = (Integer)val;
    }
    slider.setValue((Integer)val);
  }

  @Override
  public boolean isUnused() {
    // Unused only while the flag is set and no value has been chosen since; moving the slider
    // counts as used without a setUnused call.
    return unused && !sliderValueMeaningful;
  }

  @Override
  public void setUnused(boolean unused) {
    this.unused = unused;
    if (unused && defaultVal != null) {
      // Resetting to the default can fire the change listener, which sets sliderValueMeaningful
      // true and writes the number, so the lines below must come after it to clear the flag and
      // show the placeholder.
      slider.setValue((Integer)defaultVal);
    }
    sliderValueMeaningful = !unused;
    if (unused) {
      field.setText("multiple values");
    } else {
      enable(true);
    }
  }

  @Override
  public JComponent getComponent() {
    return tPanel;
  }

  @Override
  public void enable(boolean b) {
    slider.setEnabled(b);
    field.setEnabled(b);
  }
}
