/*
 * lets the user resize the search popup by dragging its right edge, its bottom edge or the corner
 * between them. mousePressed records the press point, the popup size, the popup's offset in the
 * window and limits of 99% of the window size, and it decides which edges are grabbed.
 * mouseDragged derives the new preferred size from those recorded values, and mouseReleased ends
 * the drag. mouseMoved and mouseExited only switch the cursor on both the window and the popup.
 */
package de.caldenia.gui.search;

import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * resize popup handler.
 */
class PopupResizeHandler extends MouseAdapter {

  /**
   * the press point in popup coordinates. mouseMoved also overwrites it, but a drag reads the
   * value set by its own press.
   */
  private int x;
  private int y;
  /**
   * the popup size at press time. Each drag step adds the total offset from the press point to
   * these values, not to the current size.
   */
  private int currentW;
  private int currentH;

  /**
   * the edges grabbed by the current press. They are set in mousePressed and cleared only in
   * mouseReleased.
   */
  private boolean draggingR = false;
  private boolean draggingB = false;

  /**
   * the popup's top-left corner in window coordinates, plus the largest allowed right and bottom
   * edge positions, all taken at press time.
   */
  private Point origin;
  private double maxW;
  private double maxH;

  /**
   * the number of pixels inside the border insets that still count as the edge.
   */
  private final int cornerFuzziness = 5;

  private final Dimension minDimension = new Dimension(50, 50);
  final CaldeniaWindow window;
  final SearchField searchField;

  PopupResizeHandler(final SearchField searchField, final CaldeniaWindow window) {
    this.searchField = searchField;
    this.window = window;
  }

  /**
   * the mouse button has been pushed.
   * 
   * @param mouseEvent
   *          the event that triggered this function
   */
  public void mousePressed(final MouseEvent mouseEvent) {
    x = mouseEvent.getX();
    y = mouseEvent.getY();
    currentW = searchField.popup.getWidth();
    currentH = searchField.popup.getHeight();

    Insets in = searchField.popup.getInsets();

    // example: a popup 300 wide with a right inset of 2 grabs the right edge for x from 293 to
    // 300.
    if (searchField.popup.getWidth() - in.right - cornerFuzziness <= x
        && searchField.popup.getWidth() >= x) {
      draggingR = true;
    }

    if (searchField.popup.getHeight() - in.bottom - cornerFuzziness <= y
        && searchField.popup.getHeight() >= y) {
      draggingB = true;
    }

    if (searchField.popup.getWidth() - in.right - cornerFuzziness <= x
        && searchField.popup.getWidth() >= x
        && searchField.popup.getHeight() - in.bottom - cornerFuzziness <= y
        && searchField.popup.getHeight() >= y) {
      draggingB = true;
      draggingR = true;
    }

    Dimension windowsize = window.getSize();
    origin = SwingUtilities.convertPoint(searchField.popup, 0, 0, window);
    maxW = 0.99 * windowsize.getWidth();
    maxH = 0.99 * windowsize.getHeight();
  }

  /**
   * the mouse is being dragged.
   * 
   * @param e
   *          the event that triggered this function
   */
  public void mouseDragged(final MouseEvent e) {
    int dx = e.getX() - x;
    int dy = e.getY() - y;

    int width = searchField.popup.getWidth();
    int height = searchField.popup.getHeight();

    // example: width 300 at press, origin x 100 and maxW 990. With dx 50, 450 < 990, so the width
    // is 350. With dx 700, 1100 is not below 990, so the width is capped at 890 and the right edge
    // stays at 99% of the window.
    if (draggingR && maxW > currentW + dx + origin.getX()) {
      width = currentW + dx;
      // changedSize stops showPopup from resetting the popup width to the text field's width on
      // later openings.
      searchField.changedSize = true;
    } else if (draggingR) {
      width = (int) (maxW - origin.getX());
    }

    if (draggingB && maxH > currentH + dy + origin.getY()) {
      height = currentH + dy;
      searchField.changedSize = true;
    } else if (draggingB) {
      height = (int) (maxH - origin.getY());
    }

    // the 50 by 50 minimum is applied after the window cap, so it wins when the popup starts near
    // the window edge.
    if (width < minDimension.width) {
      width = minDimension.width;
    }
    if (height < minDimension.height) {
      height = minDimension.height;
    }

    // the popup takes the new size from its preferred size when it is packed.
    searchField.popup.setPreferredSize(new Dimension(width, height));
    searchField.popup.validate();
    searchField.popup.pack();
  }

  /**
   * the mouse button has been released, leads to end of dragging.
   * 
   * @param mouseEvent
   *          the event that triggered this function
   */
  public void mouseReleased(final MouseEvent mouseEvent) {
    draggingB = false;
    draggingR = false;
  }

  /**
   * mouse has moved.
   * 
   * @param mouseEvent
   *          the event that triggered this function
   */
  public void mouseMoved(final MouseEvent mouseEvent) {
    x = mouseEvent.getX();
    y = mouseEvent.getY();

    Insets in = searchField.popup.getInsets();

    // the corner is tested first, so it wins over the edges. The edge-only tests leave out the
    // fuzziness, so the east or south cursor shows only over the border itself.
    if (searchField.popup.getWidth() - in.right - cornerFuzziness <= x
        && searchField.popup.getWidth() >= x
        && searchField.popup.getHeight() - in.bottom - cornerFuzziness <= y
        && searchField.popup.getHeight() >= y) {

      window.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
      searchField.popup.setCursor(Cursor
          .getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
    } else if (searchField.popup.getWidth() - in.right <= x
        && searchField.popup.getWidth() >= x) {
      window.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
      searchField.popup.setCursor(Cursor
          .getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    } else if (searchField.popup.getHeight() - in.bottom <= y
        && searchField.popup.getHeight() >= y) {
      window.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
      searchField.popup.setCursor(Cursor
          .getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
    } else {
      window.setCursor(Cursor.getDefaultCursor());
      searchField.popup.setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * the mouse has left the popup. resets the cursor to the default unless a
   * drag is in progress.
   * 
   * @param mouseEvent
   *          the event that triggered this function
   */
  public void mouseExited(final MouseEvent mouseEvent) {
    // while an edge is grabbed, the resize cursor stays even after the pointer leaves the popup,
    // because the drag goes on until release.
    if (!draggingR && !draggingB) {
      window.setCursor(Cursor.getDefaultCursor());
      searchField.popup.setCursor(Cursor.getDefaultCursor());
    }
  }
}
