package de.caldenia.gui.search;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * connection between two nodes in the tree. used to generate the tree structure
 * when buildTree() is called recursively.
 */
class TreeLink {
  /**
   * Links are chained from child to parent; top-level cards pass a null parent. buildTree attaches
   * child nodes to jNode.
   */
  private final TreeLink parent;
  private final String name;
  final DefaultMutableTreeNode jNode;
  final SearchField searchField;

  TreeLink(final SearchField searchField, final String name,
      final TreeLink parent, final DefaultMutableTreeNode jNode) {
    this.searchField = searchField;
    this.name = name;
    this.parent = parent;
    this.jNode = jNode;
  }

}
