package de.caldenia.gui.search;

import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * action listener for the detach button of the description panel.
 */
class DetachAction implements ActionListener {

  final CaldeniaWindow window;
  final SearchField searchField;

  DetachAction(final SearchField searchField, final CaldeniaWindow window) {
    this.searchField = searchField;
    this.window = window;
  }

  /**
   * detach button has been clicked.
   * 
   * @param detachEvent
   *          the event that triggered this function
   */
  public void actionPerformed(final ActionEvent detachEvent) {
    // The dialog gets a separate description for the current selection. Switching to never-open
    // then keeps the inline panel closed.
    new AlgorithmDescriptionDialog(new AlgorithmDescription(searchField
        .getTab(searchField.currentPath.getPath())), window);
    searchField.setDescriptionMode(SearchField.NEVEROPENDESCRIPTION);
    searchField.closePopup();
  }

}
