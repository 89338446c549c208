package de.caldenia.gui.search;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * visibility listener for popup list.
 */
class PopupVisibilityHandler implements PopupMenuListener {
  final SearchField searchField;

  PopupVisibilityHandler(final SearchField searchField) {
    this.searchField = searchField;
  }

  /**
   * menu appears.
   * 
   * @param popupMenuEvent
   *          the event that triggered this function
   */
  public void popupMenuWillBecomeVisible(final PopupMenuEvent popupMenuEvent) {
  }

  /**
   * menu disappears, do not accept stuff any more.
   * 
   * @param popupMenuEvent
   *          the event that triggered this function
   */
  public void popupMenuWillBecomeInvisible(final PopupMenuEvent popupMenuEvent) {
    // When the popup hides, any action bound to plain Enter on the field is removed; Enter is then
    // handled only by PopupKeyHandler.
    searchField.unregisterKeyboardAction(KeyStroke.getKeyStroke(
        KeyEvent.VK_ENTER, 0));
  }

  /**
   * menu canceled. does nothing.
   * 
   * @param popupMenuEvent
   *          the event that triggered this function
   */
  public void popupMenuCanceled(final PopupMenuEvent popupMenuEvent) {
  }

}
