package de.caldenia.gui.search;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * double click event on the main tab tree.
 */
class TreeMouseHandler extends MouseAdapter {
  final SearchField searchField;

  TreeMouseHandler(final SearchField searchField) {
    this.searchField = searchField;
  }

  /**
   * double click...
   * 
   * @param treeMouseEvent
   *          the event that triggered this function
   */
  public void mouseClicked(final MouseEvent treeMouseEvent) {

    if (treeMouseEvent.getClickCount() == 2) {
      // A double click follows the single click that set currentPath; length 1 would be the hidden
      // root only.
      if (searchField.currentPath.getPath().length > 1) {
        searchField.accessTab(searchField.currentPath.getPath());
        searchField.closePopup();
      }
    }
  }
}
