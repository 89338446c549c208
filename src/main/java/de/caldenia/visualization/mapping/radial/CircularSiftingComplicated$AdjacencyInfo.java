package de.caldenia.visualization.mapping.radial;

import java.util.Comparator;

import org.calderio.graphml.h.p;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * Neighbors of one layout node, with the node itself kept in the list so the order can be read
 * circularly starting after it.
 */
class CircularSiftingComplicated$AdjacencyInfo {
    final y neighbors;

    private p hiddenCell;

    private p hiddenCellPred;

    private int oldPos;

    p myCell;

    final q me;

    final CircularSiftingComplicated outer;

    /**
     * Collects the neighbors of the node that are layout members and puts the node itself first.
     * 
     * @param node The node whose neighbors this info stores.
     */
    public CircularSiftingComplicated$AdjacencyInfo(CircularSiftingComplicated owner, q node) {
      outer = owner;
      neighbors = new y();
      for (x nc = node.m(); nc.ok(); nc.next()) {
        // add element if it is a layout member
        if (outer.nodesForLayout.contains(nc.node())) {
          neighbors.add( nc.node() );
        }
      }
      me = node;

      // me is stored in the list as well. AdjacencyMember starts at myCell and walks round to list
      // the neighbors.
      myCell = neighbors.addFirst(me);

      hiddenCell = null;
      hiddenCellPred = null;
      oldPos = -1;
    }

    /**
     * Removes the cell of the given node until unhide() is called. Only one cell can be hidden at a time.
     */
    public void hide(q node) {
      if (hiddenCell != null) {
        throw (new IllegalStateException("Can not hide more than one cell."));
      }

      hiddenCell = neighbors.findCell(node);

      if (hiddenCell != null) {
        // The predecessor is remembered so unhide restores the same spot. A null predecessor means
        // the head. If the node is not listed, nothing is hidden.
        hiddenCellPred = hiddenCell.b();
        neighbors.removeCell(hiddenCell);
      }
    }

    public void unhide() {
      if (hiddenCell == null) {
        // its not hidden
        return;
      }

      if (hiddenCellPred == null) {
        // case cell is firstcell of the y
        neighbors.addFirstCell(hiddenCell);
      } else {
        neighbors.insertCellAfter(hiddenCell, hiddenCellPred);
      }
      hiddenCell = null;
      hiddenCellPred = null;
    }

    public void setPositionTo(q otherNode) {
      if (oldPos >= 0) {
        // only one change allowed until setOldPosition() is called
        throw (new IllegalStateException("First reset position to old one."));
      }
      // oldPos >= 0 marks a pending temporary position.
      oldPos = outer.nodePositions.getInt(me);

      int otherPosition = outer.nodePositions.getInt(otherNode);
      outer.nodePositions.setInt(me, otherPosition);

      // The list is re-sorted only when me is now out of order with a list neighbor.
      if ((myCell.b() != null && outer.nodePositions.getInt( myCell.b().c())
          > otherPosition)
          || (myCell.a() != null && outer.nodePositions.getInt( myCell.a().c())
              < otherPosition)) {
        // position of node has changed, so list should be re-ordered

        sortByPositions();
      }
    }

    public void setOldPosition() {
      if (oldPos >= 0) {
        outer.nodePositions.setInt(me, oldPos);
      }
      oldPos = -1;
    }

    public void sortByPositions() {
      neighbors.sort(new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
          return outer.nodePositions.getInt(o1)
              - outer.nodePositions.getInt(o2);
        }
      });
      // Sorting can move me's cell, so myCell is looked up again.
      findMe();
    }

    public CircularSiftingComplicated$AdjacencyInfo$AdjacencyMember getFirst() {
      return new CircularSiftingComplicated$AdjacencyInfo$AdjacencyMember(this);
    }

    public int size() {
      // Minus one for me itself.
      return neighbors.size() - 1;
    }

    private void findMe() {
      for (p c = neighbors.firstCell(); c != null; c = c.a()) {
        if (c.c().equals(me)) {
          myCell = c;
          break;
        }
      }
    }
  }
