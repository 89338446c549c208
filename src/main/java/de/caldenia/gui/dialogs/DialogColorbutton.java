/*
 * Adapts a ColorButton to the dialog-component contract, with the chosen color as its value.
 * Marking the component unused clears the color, shows a gray fallback and stores the cleared
 * state as the default. Color changes notify listeners unless the base isUnused test holds.
 */
package de.caldenia.gui.dialogs;

import de.caldenia.gui.tabs.ColorButton;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DialogColorbutton extends DialogComponent {
  final private ColorButton button;
  /**
   * Gray fallback shown when no color is set, which happens for a null value or after
   * setUnused(true).
   */
  final private Color undefined = new Color(192,192,192);
  
  public DialogColorbutton () {
    this.unused = false;
    button = new ColorButton();
    button.setClickToSelect("multiple values");
    button.addColorChangeListener(new ChangeListener(){
      @Override
      public void stateChanged(ChangeEvent e) {
        if (!isUnused()) {
          fireChangedEvent();
        }
      }
      
    });
  }
  
  public Color get() {
    return button.getColor();
  }

  
  public void set(Object defaultVal, boolean setDefault) {
    if (defaultVal == null) {
      button.setColor(null);
      button.setFallbackColor(undefined);
    } else {
      button.setColor((Color)defaultVal);
    }
    if (setDefault) {
      // The default is read back through get rather than taken from the argument, so it is
      // whatever the button reports after the set.
      this.defaultVal = get();
    }
    
  }

  
  public void setUnused(boolean state) {
    this.unused = state;
    // Passing true to set makes the cleared state the new default as well as the current value.
    if (state == true) {
      set(null, true);
    } 

  }

  public JComponent getComponent() {
    return button;
  }

}
