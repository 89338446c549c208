/*
 * turns keys on the search field into actions on the popup tree. Arrow and page keys move the
 * selection when pressed. On release, escape closes the popup, enter opens the selected tab or
 * shows a hidden popup, and any other key refilters the tree from the new text or opens the popup.
 * Page moves use the tree inside the scroll pane given at construction, and they measure rows by
 * the tree's row height.
 */
package de.caldenia.gui.search;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.TreePath;

/**
 * key event on the search field, controls the popup list.
 */
class PopupKeyHandler extends KeyAdapter {
  final JScrollPane scroll;
  final SearchField searchField;

  PopupKeyHandler(final SearchField searchField, final JScrollPane treeScroller) {
    this.searchField = searchField;
    scroll = treeScroller;
  }

  /**
   * key pushed.
   * 
   * @param keyEvent
   *          the event that triggered this function
   */
  public void keyPressed(final KeyEvent keyEvent) {
    int keyCode = keyEvent.getKeyCode();
    SearchField source = (SearchField) keyEvent.getSource();

    switch (keyCode) {

    case (KeyEvent.VK_DOWN):
      source.selectNext();
      break;

    case (KeyEvent.VK_UP):
      source.selectPrevious();
      break;

    case (KeyEvent.VK_PAGE_DOWN):
      scrollDown(true);
      break;

    case (KeyEvent.VK_PAGE_UP):
      scrollDown(false);
      break;

    default:
      return;
    }
  }

  /**
   * moves the single selected row by about one view of rows and scrolls so that the new row shows
   * near the top. It does nothing when the viewport has no view or when the selection is not
   * exactly one row.
   */
  private void scrollDown(final boolean forward) {
    JViewport port = scroll.getViewport();
    JTree tree = (JTree) port.getView();

    if (tree == null) {
      return;
    }

    int[] selection = tree.getSelectionRows();

    if (selection.length == 1) {
      int height = tree.getRowHeight();
      int selPixel = selection[0] * height;
      int newSelectedIndex;

      if (forward) {
        // the division is done in int before it becomes a double. Example: row height 20, selected
        // row 10 (selPixel 200), view at y 150 and 100 high gives (100 - 50) / 20 - 1 + 10 = 11,
        // which is the last row fully in view. Results past the last row are capped to it.
        double visible = (port.getHeight() - (selPixel - port
            .getViewPosition().y))
            / height - 1 + selection[0];
        newSelectedIndex = (int) visible;
        if (newSelectedIndex >= tree.getRowCount()) {
          newSelectedIndex = tree.getRowCount() - 1;
        }
      } else {
        // going back ignores the view position. Row 10 at height 20 with a 100-high view gives
        // (200 - 100) / 20 - 1 = 4, so the selection jumps back six rows. Negative results are
        // clamped to row 0.
        double visible = (selPixel - port.getHeight()) / height - 1;
        newSelectedIndex = (int) visible;
        if (newSelectedIndex < 0) {
          newSelectedIndex = 0;
        }
      }

      tree.setSelectionPath(tree.getPathForRow(newSelectedIndex));
      TreePath path = tree.getSelectionPath();
      if (path != null) {
        Rectangle rect = tree.getPathBounds(path);
        // stretching the rectangle to the view's height makes scrolling bring the new row toward
        // the top, not just barely into view.
        rect.height = tree.getVisibleRect().height;
        tree.scrollRectToVisible(rect);
      }
    }
  }

  /**
   * key released. updates the popup list.
   * 
   * @param keyEvent
   *          the event that triggered this function
   */
  public void keyReleased(final KeyEvent keyEvent) {
    int keyCode = keyEvent.getKeyCode();
    SearchField source = (SearchField) keyEvent.getSource();

    // because these keys are ignored on release, their release never opens a hidden popup.
    switch (keyCode) {
    case (KeyEvent.VK_PAGE_DOWN):
    case (KeyEvent.VK_PAGE_UP):
    case (KeyEvent.VK_UP):
    case (KeyEvent.VK_DOWN):
      // Do nothing - this keys were manually
      // handled by keyPressed() method.
      break;

    case (KeyEvent.VK_ESCAPE):
      source.closePopup();
      break;

    // the tab opens only while the popup shows and the current path reaches below the hidden root,
    // that is, it has more than one element.
    case (KeyEvent.VK_ENTER):
      if (searchField.popup.isShowing()) {
        TreePath p = searchField.currentPath;
        Object[] path = p.getPath();
        if (source.popup.isShowing() && path.length > 1) {
          searchField.accessTab(path);
          searchField.closePopup();
        }
      } else {
        source.showPopup();
      }

      break;

    // updateList returns early when the lowercase text equals the last input, so keys that change
    // no text do not rebuild the tree.
    default:
      if (searchField.popup.isShowing()) {
        source.updateList();
      } else {
        source.showPopup();
      }
    }
  }
}
