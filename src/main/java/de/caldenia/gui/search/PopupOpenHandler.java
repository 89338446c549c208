package de.caldenia.gui.search;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * handles the click on the search field. opens the popup dropdown list.
 */
class PopupOpenHandler extends MouseAdapter {
  final SearchField searchField;

  PopupOpenHandler(final SearchField searchField) {
    this.searchField = searchField;
  }

  /**
   * click on search field.
   * 
   * @param e
   *          the event that triggered this function
   */
  public void mouseClicked(final MouseEvent e) {
    // Every click reopens the popup; updateList keeps the old tree if the text has not changed.
    searchField.showPopup();
  }
}
