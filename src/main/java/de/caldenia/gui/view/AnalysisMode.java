package de.caldenia.gui.view;

import de.caldenia.base.HierarchyNetwork;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.util.Helper4Graphs;
import de.caldenia.util.Lang;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;

import org.calderio.graphml.P.dB;
import org.calderio.graphml.P.x;
import org.calderio.graphml.P.y;
import org.calderio.graphml.Q.u;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * An edit mode that allows selecting, moving and resizing of nodes.
 * 
 */
public class AnalysisMode extends dB {

  /**
   * Must not be null: the status bar, popup menus, parallel drawer and the active network's
   * selection manager are all reached through it.
   */
  CaldeniaWindow window;

  // starting coordinate of an action like dragging a frame for selection
  private double startX;
  private double startY;
  // the drawable rectangle shown while dragging the mouse
  private double boxX;
  private double boxY;
  private double boxWidth;
  private double boxHeight;
  // help vars to indicate various action states
  private boolean isDragged;
  private boolean isMoved;
  private boolean isBendMoved;
  private boolean moveOrDrag;
  private boolean atHotspot;
  private x tempBend;
  /**
   * Maps each selected node whose hotspot is under the pointer to that hotspot's index, 0 to 7.
   * While it holds entries, a drag resizes those nodes instead of moving or box selecting.
   */
  private final HashMap inHotspotMap;
  // flag to indicate that a mouse button is pressed.
  private boolean leftPressed;

  /**
   * Creates a new instance of <code>AnalysisMode</code>.
   * 
   * @param window
   *          CaldeniaWindow to which optional actions may be forwarded (e.g.
   *          showing a popup menu in mouseClicked).
   */

  public AnalysisMode(CaldeniaWindow window) {
    this.window = window;
    isDragged = false;
    isMoved = false;
    isBendMoved = false;
    moveOrDrag = false;
    atHotspot = false;
    inHotspotMap = new HashMap();

    // no group reassignmente in case of dragging nodes onto groups
    setGroupReassignmentEnabled(false);
    // prevents creation of groups on doubleclick (done by clicking on the +/-
    // buttons instead
    setEditing(false);
  }

  /**
   * Called when the mouse is moved.
   * 
   * @param x
   *          x-coordinate of this mouse event in world coordinates.
   * @param y
   *          y-coordinate of this mouse event in world coordinates.
   */
  public void mouseMoved(double x, double y) {
    super.mouseMoved(x, y);

    // update status bar
    window.getStatusBar().setPosition(x, y);

    // just to be sure of a defined cursor appearance
    atHotspot = false;
    // Rebuilt on every move, so the map only reflects the pointer's latest position and a drag
    // resizes exactly the nodes that were hot here.
    inHotspotMap.clear();

    // hotspots in the corners and sides of selected nodes
    org.calderio.graphml.h.x cursor = view.B().selectedNodes();
    while (cursor.ok()) {
      q node = cursor.node();

      // Only indices 0 to 7 are recorded; any other result leaves the node out of the map. If
      // several selected nodes are hit, all of them are recorded.
      switch (view.B().getRealizer(node).hotSpotHit(x, y)) {
      case 0:
        setCursorAndHotSpot(node, Cursor.NW_RESIZE_CURSOR, 0);
        break;
      case 1:
        setCursorAndHotSpot(node, Cursor.N_RESIZE_CURSOR, 1);
        break;
      case 2:
        setCursorAndHotSpot(node, Cursor.NE_RESIZE_CURSOR, 2);
        break;
      case 3:
        setCursorAndHotSpot(node, Cursor.SW_RESIZE_CURSOR, 3);
        break;
      case 4:
        setCursorAndHotSpot(node, Cursor.S_RESIZE_CURSOR, 4);
        break;
      case 5:
        setCursorAndHotSpot(node, Cursor.SE_RESIZE_CURSOR, 5);
        break;
      case 6:
        setCursorAndHotSpot(node, Cursor.W_RESIZE_CURSOR, 6);
        break;
      case 7:
        setCursorAndHotSpot(node, Cursor.E_RESIZE_CURSOR, 7);
        break;
      }

      cursor.next();
    }

    // if no corner was hit, set cursor back to default
    if (!atHotspot) {
      view.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Called while the mouse is dragged. Based on what corner is currently held,
   * different actions are performed (like moving resizing of nodes in different
   * directions, etc.
   * 
   * @param ev
   *          MouseEvent holding this event.
   */
  public void mouseDragged(MouseEvent ev) {

    // leftPressed is only set by mousePressedLeft and is cleared on any release, so drags with
    // other buttons do nothing here.
    if (leftPressed) {
      // mouse coordinates in world coordinates
      double x = view.e(ev.getX());
      double y = view.f(ev.getY());

      double lastX = 0;
      double lastY = 0;

      double movementX = 0;
      double movementY = 0;

      // The first drag event of a gesture has no previous event, so its movement stays 0 and that
      // event neither resizes nor moves a bend.
      if (this.lastDragEvent != null) {
        lastX = view.e(this.lastDragEvent.getX());
        lastY = view.f(this.lastDragEvent.getY());

        // movement since the last dragEvent
        movementX = x - lastX;
        movementY = y - lastY;
      }

      q releasedNode = null;

      // the user is not at a hotspot
      if (inHotspotMap.size() == 0) {
        // if user was not yet identified as moved or dragged...
        if (!isMoved && !isDragged) {

          // check, if the mouse was pressed over a node to decide weather
          // the user wants to drag or to move
          releasedNode = ViewModeUtils.checkForNodeOnCoords(view, startX, startY, false);

          // or over a bend point of a an edge
          y bends = view.B().bends();
          while (bends.ok()) {
            if (bends.a().c(x, y)) {
              tempBend = bends.a();
              isBendMoved = true;
              break;
            }
            bends.next();
          }

          // moveOrDrag true means no node was pressed on, so the gesture becomes a box selection
          // unless a bend was grabbed.
          if (releasedNode != null)
            moveOrDrag = false;
          else
            moveOrDrag = true;
        }

        // drag mode
        if (!isDragged && moveOrDrag && !isBendMoved) {
          // set mouse state
          view.d(2);
          // set flag
          isDragged = true;
        }

        // move mode
        if (!isMoved && !moveOrDrag) {
          // set the flag
          isMoved = true;
          // make sure the current user action is undoable
          // assume inital mover as sole selected node
          if (!view.B().isSelected(releasedNode)) {
            // An unselected node that was pressed on replaces the selection. The change is grouped
            // between pre and post events so it can be undone as one step.
            firePreEvent();
            try {
              view.B().unselectAll();
              selectNode(releasedNode, false);
            } finally {
              firePostEvent();
            }
            // The release and press are replayed at the press point after the selection changed,
            // so the base mode's press handling runs again with the new selection.
            super.mouseReleasedLeft(startX, startY);
            super.mousePressedLeft(startX, startY);
          }
        }

        // change size of box for selction action
        if (isDragged) {
          // The box is normalised so width and height are never negative, whatever the drag
          // direction. Example: press at (100, 50) and pointer at (40, 80) give a box at (40, 50)
          // with width 60 and height 30.
          if (x > startX) {
            boxX = startX;
            boxWidth = x - startX;
          } else {
            boxX = x;
            boxWidth = startX - x;
          }
          if (y > startY) {
            boxY = startY;
            boxHeight = y - startY;
          } else {
            boxY = y;
            boxHeight = startY - y;
          }
          // The int casts truncate fractions; the release handler hit-tests against the same
          // truncated box.
          view.b(new Rectangle((int) boxX, (int) boxY, (int) boxWidth, (int) boxHeight));
          view.x(); // repaint to show change
        }

        // move selected nodes
        if (isMoved && !moveOrDrag) {
          if (this.lastDragEvent != null) {

            // move bends
            e ec = view.B().selectedEdges();
            // Bends of selected edges follow every drag event, even when a modifier key below
            // keeps the nodes in place.
            while (ec.ok()) {
              y yc = view.B().getRealizer((d) ec.current()).bends();
              view.B().moveBends(yc, (ev.getX() - this.lastDragEvent.getX()) / view.z(),
                  (ev.getY() - this.lastDragEvent.getY()) / view.z());
              ec.next();
            }

            // NOT move selection if ALT key is pressed
            // AND NOT for SHIFT resize
            if (!ev.isAltDown() && !ev.isControlDown() && !ev.isShiftDown())
              super.mouseDragged(ev);
          }
          
          // highlight edges via parallel drawer
          window.updateParallelDrawer(view.B().selectedNodes());

        }
        
        //bend moved but has no connected nodes
        if (isBendMoved && !isMoved) {
        	// The grabbed bend moves by the delta since the previous drag event, which is 0 on the
        	// first event.
        	tempBend.b(movementX, movementY);
          view.B().updateViews();
        }
        
        // if the user is at a hotspot
      } else {

        // Every node in the map is resized by the same delta. West and north hotspots pass the
        // negated delta, so dragging outwards (left or up) enlarges the node.
        Iterator it = inHotspotMap.keySet().iterator();

        while (it.hasNext()) {
          q currentNode = (q) it.next();

          //highlight parallel edges during resizing
          window.updateParallelDrawer(currentNode);

          // Each node also moves by half the delta on every axis it resizes. Example for case 7:
          // dragging 10 to the right widens the node by 10 and moves it by 5. The move happens
          // even when the size is clamped at 1.
          switch ((Integer) inHotspotMap.get(currentNode)) {
          case 0:
            // resize node
            resizeNodeWidth(currentNode, -movementX);
            resizeNodeHeight(currentNode, -movementY);
            // move node
            moveNode(currentNode, movementX / 2.0,
                movementY / 2.0);
            break;
          case 1:
            resizeNodeHeight(currentNode, -movementY);
            moveNode(currentNode, 0, movementY / 2.0);
            break;
          case 2:
            resizeNodeWidth(currentNode, movementX);
            resizeNodeHeight(currentNode, -movementY);
            moveNode(currentNode, movementX / 2.0,
                movementY / 2.0);
            break;
          case 3:
            resizeNodeWidth(currentNode, -movementX);
            resizeNodeHeight(currentNode, movementY);
            moveNode(currentNode, movementX / 2.0,
                movementY / 2.0);
            break;
          case 4:
            resizeNodeHeight(currentNode, movementY);
            moveNode(currentNode, 0, movementY / 2.0);
            break;
          case 5:
            resizeNodeWidth(currentNode, movementX);
            resizeNodeHeight(currentNode, movementY);
            moveNode(currentNode, movementX / 2.0,
                movementY / 2.0);
            break;
          case 6:
            resizeNodeWidth(currentNode, -movementX);
            moveNode(currentNode, movementX / 2.0, 0);
            break;
          case 7:
            resizeNodeWidth(currentNode, movementX);
            moveNode(currentNode, movementX / 2.0, 0);
            break;
          }

        }

      }

      // store current mouse coordinates for next execution
      this.lastDragEvent = ev;

      view.B().updateViews();
    }
  }

  /**
   * Called when the left mouse button is pressed.
   * 
   * @param x
   *          starting x-coordinate in world coordinates.
   * @param y
   *          starting y-coordinate in world coordinates.
   */
  public void mousePressedLeft(double x, double y) {
    // mouse is held down at the moment
    leftPressed = true;

    // The press point anchors the selection box and is where the node under the pointer is looked
    // up on the first drag.
    startX = x;
    startY = y;
    super.mousePressedLeft(x, y);

  }

  /**
   * Called when the mouse button is released again after having been clicked.
   * 
   * @param ev
   *          MouseEvent associated with this event.
   */
  public void mouseReleased(MouseEvent ev) {
    // call super mouseReleased to get it out of activeMode state
    super.mouseReleased(ev);

    // Cleared before the button test, so releasing any button ends drag handling. The gesture
    // flags below are only reset by a left release.
    leftPressed = false;

    if (ev.getButton() != MouseEvent.BUTTON1)
      return;
    view.d(0);

    // help var to indicate a network change operation
    boolean changedFlag = false;

    // a selection containing all nodes / edges in the box drawn by user
    if (isDragged) {

      // if only dragging (without ALT, CTRL, SHIFT or ALT GR) old selection
      // is removed
      if (!ev.isShiftDown() && !ev.isAltDown() && !ev.isAltGraphDown() && !ev.isControlDown()) {
        // Each change is bracketed by firePreEvent and firePostEvent. The post event sits in
        // finally, so the two always stay paired even if selecting throws.
        firePreEvent();
        try {
          view.B().unselectAll();
        } finally {
          firePostEvent();
        }
      }

      // plain mouse select
      if (!ev.isAltDown() && !ev.isShiftDown() && !ev.isAltGraphDown()) {
        org.calderio.graphml.h.x cursor = view.B().nodes();
        firePreEvent();
        try {
          while (cursor.ok()) {
            if (view.B().getRealizer(cursor.node()).intersects((int) boxX, (int) boxY, (int) boxWidth,
                (int) boxHeight)) {
              view.B().setSelected(cursor.node(), true);

             
            }
            cursor.next();
          }
        } finally {
          firePostEvent();
        }
        // now edges
        e ec = view.B().edges();
        // Only this branch skips edges for an empty box; the ALT and SHIFT branches still test
        // edges against it.
        Rectangle region = new Rectangle((int) boxX, (int) boxY, (int) boxWidth, (int) boxHeight);
        // we won t make a edge selection, if the region is empty
        if (!region.isEmpty()) {
          firePreEvent();
          try {
            while (ec.ok()) {
              if (Helper4Graphs.intersect(view.B().getRealizer(ec.edge()), region))
                view.B().setSelected(ec.edge(), true);
              ec.next();
            }
          } finally {
            firePostEvent();
          }
        }
      }

      // and for ALT select
      if ((ev.isAltDown() || ev.isAltGraphDown()) && !ev.isShiftDown() && !ev.isControlDown()) {
        org.calderio.graphml.h.x cursor = view.B().nodes();

        // select node if it had no selection
        // deselect node if it had already a selection
        firePreEvent();
        try {
          while (cursor.ok()) {
            if (view.B().getRealizer(cursor.node())
                .intersects((int) boxX, (int) boxY, (int) boxWidth, (int) boxHeight)) {
              // Each hit node flips from its own current state, so nodes inside the box swap
              // between selected and unselected.
              view.B().setSelected(cursor.node(), !view.B().getRealizer(cursor.node()).isSelected());
            }
            cursor.next();
          }
        } finally {
          firePostEvent();
        }
        // now edges
        e ec = view.B().edges();
        firePreEvent();
        try {
          while (ec.ok()) {
            if (Helper4Graphs.intersect(view.B().getRealizer(ec.edge()), new Rectangle((int) boxX, (int) boxY,
                (int) boxWidth, (int) boxHeight)))
              view.B().setSelected(ec.edge(), !view.B().getRealizer(ec.edge()).isSelected());
            ec.next();
          }
        } finally {
          firePostEvent();
        }
      }

      // SHIFT deselects
      if (ev.isShiftDown() && !ev.isControlDown() && !ev.isAltDown() && !ev.isAltGraphDown()) {
        org.calderio.graphml.h.x cursor = view.B().nodes();
        firePreEvent();
        try {
          while (cursor.ok()) {
            if (view.B().getRealizer(cursor.node()).intersects((int) boxX, (int) boxY, (int) boxWidth,
                (int) boxHeight)) {
              view.B().setSelected(cursor.node(), false);

            }
            cursor.next();
          }
        } finally {
          firePostEvent();
        }
        // now edges
        e ec = view.B().edges();
        firePreEvent();
        try {
          while (ec.ok()) {
            if (Helper4Graphs.intersect(view.B().getRealizer(ec.edge()), new Rectangle((int) boxX, (int) boxY,
                (int) boxWidth, (int) boxHeight)))
              view.B().setSelected(ec.edge(), false);
            ec.next();
          }
        } finally {
          firePostEvent();
        }
      }

      // plain click without moving or resizing
    } else if (!isMoved && inHotspotMap.size() == 0) {

      // retrieve the coordinates of this mouse event in the world coordinate
      // system
      double x = view.e(ev.getX());
      double y = view.f(ev.getY());

      q node = null;
      d edge = null;

      // Always true here, because releases of other buttons returned early above.
      if (ev.getButton() == MouseEvent.BUTTON1) {
        node = ViewModeUtils.checkForNodeOnCoords(view, x, y, false);
        edge = ViewModeUtils.checkForEdgeOnCoords(view, x, y);

        // clear the selections in case not clicked on something
        if (node == null && edge == null) {
			firePreEvent();
			try{
				view.B().unselectAll();
			}finally{
				firePostEvent();
			}
        }

        if (node != null) {
          // without CTRL, the clicked node becomes the sole selection
          if (!ev.isControlDown()) {
            // selectNode handles the children of group nodes
            boolean nodeWasSelected = view.B().isSelected(node);
    		firePreEvent();
    		try{
    			view.B().unselectAll();
    			selectNode(node, nodeWasSelected);
    		}finally{
    			firePostEvent();
    		}
          } else {
            // deselect node
            if (view.B().isSelected(node))
              // deselect
              view.B().setSelected(node, false);
            // node was not yet selected before
            else {
              // select, no matter if it has a selectable parent
    			firePreEvent();
    			try{
					selectNode(node, false);
				}finally{
					firePostEvent();
				}
            }
          }

        }
        if (edge != null) {

          // When a node and an edge are hit together, the node wins and the edge is left alone.
          if (node == null) {
            // select edge
            if (!ev.isControlDown()) {
      			firePreEvent();
      			try{
      				view.B().unselectAll();
      				view.B().setSelected(edge, true);
      			}finally{
      				firePostEvent();
      			}
            } else {
              // toggle edge selection
              firePreEvent();
              try{
            	  view.B().setSelected(edge, (view.B().isSelected(edge)) ? false : true);
              }finally{
            	  firePostEvent();
              }
            }
          }
          
        }

      }

      // popup menu
      if (ev.getModifiers() == MouseEvent.BUTTON3_MASK)
        ViewModeUtils.showPopupMenu(view, x, y, new CaldeniaPopupMode(window));

    } else if (isMoved) {
      // Only a completed move reports a change; box selections and clicks pass false.
      window.setStatus(Lang.getString("status.moveNode"));
      changedFlag = true;
    }

    // restore values and update view
    isMoved = false; 
    isDragged = false;
    isBendMoved = false;
    tempBend = null;
    this.lastDragEvent = null;

    // a change occured
    window.setNetworkChanged(changedFlag);
    view.B().updateViews();
  }

  /**
   * Selects the given node. If the node was not selected before and is a
   * group node, its children are deselected.
   * 
   * @param node
   *          node to select.
   * @param nodeWasSelected
   *          flag indicating whether the current node was selected before. Only
   *          needed in case of GroupNodes.
   */
  protected void selectNode(q node, boolean nodeWasSelected) {
    // select current node
    view.B().setSelected(node, true);


    // With nodeWasSelected true the hierarchy is not consulted, so the children keep whatever
    // selection the caller left them with.
    if (!nodeWasSelected) {

      // if a GroupNode
      u hierarchyManager = view.B().getHierarchyManager();
      if (hierarchyManager.l(node)) {

        org.calderio.graphml.h.x children = hierarchyManager.q(node);
        // and unselect all children
        view.B().setSelected(children, false);

      }

    }
    

  }

  /**
   * Called when the mouse is clicked. Provides support for double-click closing
   * of groups and opening of folders. Otherwise, may display a popup menu.
   * 
   * @param ev
   *          MouseEvent associated with this event.
   */
  public void mouseClicked(MouseEvent ev) {
    // retrieve the coordinates of this mouse event in the world coordinate
    // system
    double x = view.e(ev.getX());
    double y = view.f(ev.getY());

    // popup menu
    if (ev.getModifiers() == MouseEvent.BUTTON3_MASK)
      ViewModeUtils.showPopupMenu(view, x, y, new CaldeniaPopupMode(window));

    // double-click closes group nodes and opens folders
    else if (ev.getModifiers() == MouseEvent.BUTTON1_MASK && ev.getClickCount() == 2) {
      // The active network must be a HierarchyNetwork, or this cast throws.
      HierarchyNetwork hierarchy = (HierarchyNetwork) window.getMediator().getActiveNetwork();
      u hm = hierarchy.getGraph2D().getHierarchyManager();
      q node = ViewModeUtils.checkForNodeOnCoords(view, x, y, false);
      if (node != null && (hm.l(node) || hm.k(node))) {
        // When both tests hold, closeGroupNode is chosen and openFolder is not called.
        if (hm.l(node))
          hierarchy.closeGroupNode(node);
        else if (hm.k(node))
          hierarchy.openFolder(node);
      }
    }
  }

  /**
   * Helper method that sets a certain cursor value and generates information
   * about the node and its corresponding hotspot (corner) to resize.
   * 
   * @param node
   *          node to perform a resize action on.
   * @param cursorType
   *          a predefined cursor type of <code>java.awt.Cursor</code>
   * @param hotSpotIndex
   *          indicating the corner, as returned by <code>hotSpotHit</code>
   */
  private void setCursorAndHotSpot(q node, int cursorType, int hotSpotIndex) {
    // A later hit overrides the cursor set by an earlier one, while the map keeps every hit node.
    view.setCursor(Cursor.getPredefinedCursor(cursorType));
    atHotspot = true;
    inHotspotMap.put(node, hotSpotIndex);

  }

  /**
   * Helper method that resizes the specified node by the passed width
   * difference.
   * 
   * @param currentNode
   *          node to resize.
   * @param deltaWidth
   *          the value by which it should change.
   */
  private void resizeNodeWidth(q currentNode, double deltaWidth) {
    double width = view.B().getRealizer(currentNode).getWidth() + deltaWidth;
    // The width never drops below 1. Example: width 5 with delta -8 gives 1, not -3.
    if (width < 1.0)
      width = 1.0;
    view.B().getRealizer(currentNode).setWidth(width);
  }

  /**
   * Helper method that resizes the specified node by the passed height
   * difference.
   * 
   * @param currentNode
   *          node to resize.
   * @param deltaHeight
   *          the value by which it should change.
   */
  private void resizeNodeHeight(q currentNode, double deltaHeight) {
    double height = view.B().getRealizer(currentNode).getHeight() + deltaHeight;
    // The height has the same lower bound of 1 as the width.
    if (height < 1.0)
      height = 1.0;
    view.B().getRealizer(currentNode).setHeight(height);
  }

  /**
   * Helper method that moves the specified node by the passed x- and y-values.
   * 
   * @param currentNode
   *          node to move.
   * @param x
   *          value by which the node should move in horizontal direction.
   * @param y
   *          value by which the node should move in vertical direction.
   */
  private void moveNode(q currentNode, double x, double y) {
    view.B().getRealizer(currentNode).moveBy(x, y);
  }

  /**
   * Helper method to send a pre modify event before the graph is altered while
   * fireing an addition event for the selection manager.
   */
  protected void firePreEvent() {
    // Both the graph and the active network's selection manager are notified, in the same order as
    // in firePostEvent. Callers pair each call with firePostEvent in a finally block.
    getGraph2D().firePreEvent();
    window.getMediator().getActiveNetwork().getSelectionManager().firePreEvent();
  }

  /**
   * Helper method to send a post modify event after the graph is altered
   * while fireing an addition event for the selection manager.
   */
  protected void firePostEvent() {
    getGraph2D().firePostEvent();
    window.getMediator().getActiveNetwork().getSelectionManager().firePostEvent();
  }

}
