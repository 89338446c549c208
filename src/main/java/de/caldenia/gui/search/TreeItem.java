package de.caldenia.gui.search;

/**
 * tree item is the "object" handled by the tree nodes. just stores a String
 * (the description) at the moment.
 */
class TreeItem {
  /**
   * our short and long description of the item. [0] is the short one.
   */
  public String[] description;
  /**
   * Element 0 is the shown label and also the key getTab and accessTab use to find cards; element
   * 1 is searched but not shown.
   */
  final SearchField searchField;

  public TreeItem(final SearchField searchField) {
    this.searchField = searchField;

    description = new String[2];
    description[0] = "";
    description[1] = "";
  }

  /**
   * description as a string.
   * 
   * @return the short description as a String
   */
  public String toString() {
    // JTree draws this text as the node label.
    if (description[0] != null) {
      return description[0];
    }
    return "";
  }
}
