/*
 * cycles the search field's description mode on each button press, from auto to never to always
 * and back to auto. setDescriptionMode relabels the button and opens or closes the description
 * panel, and focus then goes back to the text field so typing can go on.
 */
package de.caldenia.gui.search;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * button to cycle through the description modes.
 */
class DescriptionModeAction implements ActionListener {
  final SearchField searchField;

  DescriptionModeAction(final SearchField field) {
    searchField = field;
  }

  /**
   * button pressed.
   * 
   * @param buttonEvent
   *          the event that triggered this function
   */
  public void actionPerformed(final ActionEvent buttonEvent) {
    // a mode outside the three constants leaves the mode unchanged and does not move the focus.
    switch (searchField.descriptionMode) {
    case SearchField.AUTOOPENDESCRIPTION:
      searchField.setDescriptionMode(SearchField.NEVEROPENDESCRIPTION);
      searchField.requestFocus();
      break;
    case SearchField.NEVEROPENDESCRIPTION:
      searchField.setDescriptionMode(SearchField.ALWAYSOPENDESCRIPTION);
      searchField.requestFocus();
      break;
    case SearchField.ALWAYSOPENDESCRIPTION:
      searchField.setDescriptionMode(SearchField.AUTOOPENDESCRIPTION);
      searchField.requestFocus();
      break;
    default:
      break;
    }
  }
}
