package de.caldenia.gui.search;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * focus listener for the search field. clears the text on the first focus.
 */
class FocusGainHandler extends FocusAdapter {
  final SearchField searchField;

  FocusGainHandler(final SearchField searchField) {
    this.searchField = searchField;
  }

  /**
   * focus is gained.
   * 
   * @param e
   *          the event that triggered this function
   */
  public void focusGained(final FocusEvent e) {
    // Only the first focus clears the placeholder "search"; setAlreadyFocused(false) re-arms this.
    if (!searchField.alreadyFocused) {
      ((SearchField) e.getSource()).setText("");
      searchField.alreadyFocused = true;
    }
  }
}
