/*
 * Wraps a JSpinner over a number model that can show a number or no value; no value is an empty
 * editor field painted gray. get returns null while the field is gray, and the model value
 * otherwise. When an arrow button is pressed on an empty field, extra listeners seed it with -1 or
 * 1 for an Integer minimum, and -0.1 or 0.1 otherwise. Any spinner change turns the field white
 * again and notifies listeners unless the component is unused.
 */
package de.caldenia.gui.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DialogSpinner extends DialogComponent {

  private final JSpinner spinner;
  private final SpinnerNumberModel model;
  final JFormattedTextField field;

  public DialogSpinner(SpinnerNumberModel model) {
    this.model = model;
    this.spinner = new JSpinner(model);
    // JSpinner builds a NumberEditor, a DefaultEditor, for a SpinnerNumberModel, so this cast
    // holds for the spinner created above.
    field = ( (JSpinner.DefaultEditor)spinner.getEditor())
        .getTextField();
    field.setHorizontalAlignment(JTextField.LEFT);

    spinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Gray is the no-value marker read by get, so any model change makes the value count
        // again.
        if (field.getBackground() == Color.GRAY) {
          field.setBackground(Color.WHITE);
        }
        if (!isUnused()) {
          fireChangedEvent();
        }
        
      }
    });


    field.addKeyListener(new KeyAdapter() {

      /*
       * (non-Javadoc)
       * @see
       * java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent
       * )
       */

      public void keyReleased(KeyEvent e) {
        // Emptying the field by typing marks no value; get then returns null though the model
        // keeps its last value.
        if (field.getText().isEmpty()) {
          field.setBackground(Color.GRAY);
        } else {
          
          field.setBackground(Color.WHITE);
        }
      }
    });


    ActionListener upDownListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (field.getText().isEmpty()) {
          // A null minimum, as in an unbounded model, fails instanceof and takes the double
          // branch.
          if (model.getMinimum() instanceof Integer) {
            field.setValue(-1);
          } else {
            field.setValue(-0.1d);
          }
        }
      }
    };

    ActionListener upUpListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (field.getText().isEmpty()) {
          if (model.getMinimum() instanceof Integer) {
            field.setValue(1);
          } else {
            field.setValue(0.1d);
          }
        }
      }
    };

    // the arrow buttons are the spinner children that are not the text field
    Component[] chaildren = spinner.getComponents();
    // Whatever position the editor has, the first child that is not the field gets the down
    // listener and the next such child gets the up listener.
    if(!chaildren[0].equals(field)){
      ( (JButton)chaildren[0]).addActionListener(upDownListener);
    }else{
      ( (JButton)chaildren[1]).addActionListener(upDownListener);
    }
    if(!chaildren[1].equals(field)){
      ( (JButton)chaildren[1]).addActionListener(upUpListener);
    }else{
      ( (JButton)chaildren[2]).addActionListener(upUpListener);
    }
  }

  @Override
  public Object get() {
    // Compares references, so only the Color.GRAY constant counts, not an equal color created
    // elsewhere.
    if(field.getBackground() == Color.GRAY) {
      return null;
    }

    return model.getValue();
  }

  @Override
  public void set(Object val, boolean def) {
    // A String value is shown as no value, the same as null.
    if (val == null || val instanceof String) {
      if (def) {
        defaultVal = null;
      }
      field.setText("");
      field.setBackground(Color.GRAY);
    } else {
      if (def) {
        defaultVal = val;
      }
      // An empty field gets the value through the field, which refills its text even when the
      // model already holds the value. Otherwise the value goes through the model. A changed value
      // reaches the model either way and fires the change listener.
      if(field.getText().isEmpty()) {
        field.setValue(val);
      }else {
        model.setValue(val);
      }
      field.setBackground(Color.WHITE);
    }
  }

  @Override
  public void setUnused(boolean unused) {
    this.unused = unused;
    // Only the enabled state changes; the shown value stays.
    if (unused) {
      enable(false);
    } else {
      enable(true);
    }
  }

  @Override
  public JComponent getComponent() {
    return spinner;
  }
}
