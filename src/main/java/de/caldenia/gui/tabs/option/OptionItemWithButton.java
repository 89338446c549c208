/*
 * Pairs an option item with a button that runs the given action; the button side is a dummy item
 * holding no value, so the combined value is just the first item's value.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.CaldeniaOptionItem;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * An option item that is shown together with a button.
 * 
 */
public class OptionItemWithButton extends CombinedOptionItem {

  public OptionItemWithButton(CaldeniaOptionItem element, Action buttonAction) {
    super(element, new DummyCaldeniaOptionItem(new JButton(buttonAction)), true);
  }

  protected Object createCombined(Object first, Void second) {
    return first;
  }

  protected Object getFirst(Object combined) {
    return combined;
  }

  protected Void getSecond(Object combined) {
    return null;
  }

  /**
   * Bridges the untyped signature to the Void overload; the cast succeeds only when second is
   * null.
   */
  protected Object createCombined(Object first, Object second) {
    return createCombined(first, (Void) second);
  }

}
