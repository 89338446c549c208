package de.caldenia.gui.search;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * tree selection listener...
 */
class TreeSelectionHandler implements TreeSelectionListener {
  final SearchField searchField;

  TreeSelectionHandler(final SearchField searchField) {
    this.searchField = searchField;
  }

  /**
   * new selection on tree.
   * 
   * @param treeSelectionEvent
   *          the event that triggered this function
   */
  public void valueChanged(final TreeSelectionEvent treeSelectionEvent) {
    // The path is stored first because updateDescription reads currentPath.
    searchField.setCurrentPath(treeSelectionEvent.getPath());
    searchField.updateDescription();
  }
}
