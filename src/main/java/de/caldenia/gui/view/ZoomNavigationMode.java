/*
 * Adds rectangle zooming on top of drag navigation. With Ctrl held, a press of button 3 records a
 * start point, dragging draws the rectangle between that point and the pointer, and releasing
 * zooms the view to it. Without Ctrl, each event goes to DragNavigationMode and the dragged flag
 * is cleared. The start point, the zoom area and dragged carry state from press to drag to
 * release.
 */
package de.caldenia.gui.view;

import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * A navigation mode offering zooming to a user specified view area.
 * 
 */
public class ZoomNavigationMode extends DragNavigationMode {

  /**
   * Minimum width and height, in the same units as zoomWidth and zoomHeight, that the rectangle
   * needs before release zooms to it.
   */
  private static final int ZOOM_DRAG_THRESHOLD = 10;

  // start coordinates of drag
  private double startX;
  private double startY;

  // set while a zoom area is being dragged
  private boolean dragged = false;

  // zoom area
  private double zoomX;
  private double zoomY;
  private double zoomWidth;
  private double zoomHeight;

  private final Zoomer zoomer;

  public ZoomNavigationMode(CaldeniaWindow caldeniaWindow) {
    super(caldeniaWindow);

    zoomer = caldeniaWindow.getZoomer();
  }

  @Override
  public void mouseDragged(MouseEvent e) {


    if (!e.isControlDown()) {
      dragged = false;
      super.mouseDragged(e);
    }

    int specialMask = InputEvent.BUTTON3_DOWN_MASK | InputEvent.CTRL_DOWN_MASK;

    final double currX = view.e(e.getX());
    final double currY = view.f(e.getY());

    // Both button 3 and Ctrl must be held. The rectangle is normalized so width and height stay
    // non-negative: start (100, 50) and pointer (60, 80) give x 60, width 40, y 50, height 30.
    if ((e.getModifiersEx() & specialMask) == specialMask) {
      dragged = true;
      // draw new zoom area
      if (currX > startX) {
        zoomX = startX;
        zoomWidth = currX - startX;
      } else {
        zoomX = currX;
        zoomWidth = startX - currX;
      }
      if (currY > startY) {
        zoomY = startY;
        zoomHeight = currY - startY;
      } else {
        zoomY = currY;
        zoomHeight = startY - currY;
      }

      view.b(new Rectangle((int) zoomX, (int) zoomY, (int) zoomWidth, (int) zoomHeight));
      view.x();
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if (!e.isControlDown()) {
      dragged = false;
      super.mousePressed(e);
    }
    // get current position for zoom area
    else if (e.getButton() == 3) {
      startX = view.e(e.getX());
      startY = view.f(e.getY());

      view.d(2);
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    dragged = false;
    super.mouseClicked(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (!e.isControlDown()) {
      dragged = false;
      super.mouseReleased(e);
    } else {
      view.d(0);

      // A click, or a drag below the threshold in either direction, does not zoom; the view is
      // only refreshed.
      final boolean enzoom = dragged && zoomWidth >= ZOOM_DRAG_THRESHOLD && zoomHeight >= ZOOM_DRAG_THRESHOLD;
      if (enzoom) {
        // set new view
        view.b(zoomX, zoomY, zoomWidth, zoomHeight);
        // Passes the zoom reached after fitting the rectangle on to the zoomer.
        zoomer.doZoom(view.z());
      }
      view.x();
      dragged = false;
    }
  }
}
