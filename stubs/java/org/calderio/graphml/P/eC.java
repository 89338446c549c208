// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.Cursor;

import org.calderio.graphml.view.ViewMode;

/** Navigation mode: dragging with the left button moves the visible area. */
public class eC extends ViewMode {
  private Cursor navigationCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  private double grabX, grabY;
  private boolean dragging;

  public void setNavigationCursor(Cursor c) {
    navigationCursor = c;
  }

  @Override
  public void activate(boolean b) {
    super.activate(b);
    if (view != null) {
      view.setCursor(b ? navigationCursor : Cursor.getDefaultCursor());
    }
  }

  // The mouse events reach these through gG's dispatch by button, so subclasses can remap buttons.

  /** Grabs the world point under the mouse. */
  @Override
  public void mousePressedLeft(double x, double y) {
    grabX = x;
    grabY = y;
    dragging = true;
  }

  /** Moves the visible area so that the grabbed world point stays under the mouse. */
  @Override
  public void mouseDraggedLeft(double x, double y) {
    if (dragging && view != null) {
      java.awt.geom.Point2D c = view.w();
      view.a(c.getX() + grabX - x, c.getY() + grabY - y);
    }
  }

  @Override
  public void mouseReleasedLeft(double x, double y) {
    dragging = false;
  }
}
