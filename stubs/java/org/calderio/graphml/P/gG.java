// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * View mode: gets the mouse events of the views it is added to and hands them on in world coordinates
 * (mousePressedLeft(x,y) and so on). Subclasses override what they handle.
 */
public class gG implements MouseListener, MouseMotionListener {
  /** The view the mode works on. */
  protected ce view;
  protected MouseEvent lastPressEvent;
  private boolean active;

  public void setActiveView(ce v) {
    view = v;
  }

  public void activate(boolean b) {
    active = b;
  }

  public boolean isActive() {
    return active;
  }

  /** Whether a double click creates groups; this stand-in offers no such editing. */
  public void setEditing(boolean b) {
  }

  /** The graph of the view. */
  public bt getGraph2D() {
    return view == null ? null : view.B();
  }

  /** What lies at the world point. */
  public cO getHitInfo(double x, double y) {
    return new cO(getGraph2D(), x, y, 0, true);
  }

  public double translateX(int vx) {
    return view.e(vx);
  }

  public double translateY(int vy) {
    return view.f(vy);
  }

  // ---- Swing events ----

  public void mousePressed(MouseEvent e) {
    lastPressEvent = e;
    if (view == null) {
      return;
    }
    double x = translateX(e.getX()), y = translateY(e.getY());
    if (SwingUtilities.isLeftMouseButton(e)) {
      mousePressedLeft(x, y);
    } else if (SwingUtilities.isRightMouseButton(e)) {
      mousePressedRight(x, y);
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (view == null) {
      return;
    }
    double x = translateX(e.getX()), y = translateY(e.getY());
    if (SwingUtilities.isLeftMouseButton(e)) {
      mouseReleasedLeft(x, y);
    } else if (SwingUtilities.isRightMouseButton(e)) {
      mouseReleasedRight(x, y);
    }
  }

  public void mouseDragged(MouseEvent e) {
    if (view == null) {
      return;
    }
    double x = translateX(e.getX()), y = translateY(e.getY());
    if (SwingUtilities.isLeftMouseButton(e)) {
      mouseDraggedLeft(x, y);
    } else if (SwingUtilities.isRightMouseButton(e)) {
      mouseDraggedRight(x, y);
    }
  }

  public void mouseMoved(MouseEvent e) {
    if (view != null) {
      mouseMoved(translateX(e.getX()), translateY(e.getY()));
    }
  }

  public void mouseClicked(MouseEvent e) {
    if (view != null && SwingUtilities.isLeftMouseButton(e)) {
      mouseClicked(translateX(e.getX()), translateY(e.getY()));
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  // ---- world coordinate events ----

  public void mousePressedLeft(double x, double y) {
  }

  public void mousePressedRight(double x, double y) {
  }

  public void mouseReleasedLeft(double x, double y) {
  }

  public void mouseReleasedRight(double x, double y) {
  }

  public void mouseDraggedLeft(double x, double y) {
  }

  public void mouseDraggedRight(double x, double y) {
  }

  public void mouseMoved(double x, double y) {
  }

  public void mouseClicked(double x, double y) {
  }
}
