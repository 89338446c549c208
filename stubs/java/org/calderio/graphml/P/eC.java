// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.calderio.graphml.view.ViewMode;

/** Navigation mode: dragging with the left button moves the visible area. */
public class eC extends ViewMode {
  private Cursor navigationCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  private int lastX, lastY;
  private boolean dragging;

  public eC() {
  }

  public void setNavigationCursor(Cursor c) {
    navigationCursor = c;
  }

  public Cursor getNavigationCursor() {
    return navigationCursor;
  }

  @Override
  public void activate(boolean b) {
    super.activate(b);
    if (view != null) {
      view.setCursor(b ? navigationCursor : Cursor.getDefaultCursor());
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    lastX = e.getX();
    lastY = e.getY();
    dragging = SwingUtilities.isLeftMouseButton(e);
    super.mousePressed(e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (dragging && view != null) {
      double z = view.z();
      java.awt.geom.Point2D c = view.w();
      view.a(c.getX() - (e.getX() - lastX) / z, c.getY() - (e.getY() - lastY) / z);
      lastX = e.getX();
      lastY = e.getY();
    }
    super.mouseDragged(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    dragging = false;
    super.mouseReleased(e);
  }
}
