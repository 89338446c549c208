package de.caldenia.gui.search;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * window focus.
 */
class WindowFocusHandler implements WindowFocusListener {
  final SearchField searchField;

  WindowFocusHandler(final SearchField searchField) {
    this.searchField = searchField;
  }

  /**
   * the window has been unfocused. makes the popup disappear.
   * 
   * @param windowEvent
   *          the event that triggered this function
   */
  public void windowLostFocus(final WindowEvent windowEvent) {
    // Closes the popup whenever another window becomes active, so it does not stay open over it.
    searchField.closePopup();
  }

  /**
   * the window has been focused. unused.
   * 
   * @param windowEvent
   *          the event that triggered this function
   */
  public void windowGainedFocus(final WindowEvent windowEvent) {
  }
}
