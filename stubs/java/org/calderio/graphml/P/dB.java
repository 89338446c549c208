// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.event.MouseEvent;

import org.calderio.graphml.h.Node;
import org.calderio.graphml.view.ViewMode;

/**
 * Edit mode: a left drag moves the selected nodes (group nodes with their contents) and the bends of selected
 * edges. Selecting is left to subclasses.
 */
public class dB extends ViewMode {
  protected MouseEvent lastDragEvent;
  private boolean groupReassignment = true;
  private double lastX, lastY;
  private boolean pressed;

  public void setGroupReassignmentEnabled(boolean b) {
    groupReassignment = b;
  }

  protected void firePreEvent() {
    getGraph2D().firePreEvent();
  }

  protected void firePostEvent() {
    getGraph2D().firePostEvent();
  }

  @Override
  public void mousePressedLeft(double x, double y) {
    pressed = true;
    lastX = x;
    lastY = y;
  }

  @Override
  public void mouseReleasedLeft(double x, double y) {
    pressed = false;
  }

  @Override
  public void mouseDraggedLeft(double x, double y) {
    if (!pressed) {
      return;
    }
    double dx = x - lastX, dy = y - lastY;
    lastX = x;
    lastY = y;
    bt g = getGraph2D();
    org.calderio.graphml.Q.u hm = g.getHierarchyManager();
    java.util.Set<Object> moved = new java.util.HashSet<>();
    for (org.calderio.graphml.h.NodeCursor c = g.selectedNodes(); c.ok(); c.next()) {
      move(g, hm, c.node(), dx, dy, moved);
    }
    g.updateViews();
  }

  private static void move(bt g, org.calderio.graphml.Q.u hm, Node n, double dx, double dy, java.util.Set<Object> moved) {
    if (!moved.add(n)) {
      return;
    }
    eW r = g.getRealizer(n);
    if (hm != null && (hm.l(n) || hm.k(n))) {
      boolean children = false;
      for (org.calderio.graphml.h.NodeCursor c = hm.getChildCursor(n); c.ok(); c.next()) {
        move(g, hm, c.node(), dx, dy, moved);
        children = true;
      }
      if (children && hm.l(n) && r instanceof org.calderio.graphml.hierarchy.GroupNodeRealizer
          && ((org.calderio.graphml.hierarchy.GroupNodeRealizer) r).isAutoBoundsEnabled()) {
        ((org.calderio.graphml.hierarchy.GroupNodeRealizer) r).updateAutoSizeBounds();
        return;
      }
    }
    r.moveBy(dx, dy);
  }
}
