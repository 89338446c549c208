package de.caldenia.visualization.mapping.radial;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.N.S;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.p;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * Crossing reduction for a circular order by sifting. Each node is compared against the other
 * slots and moved to the one with the lowest weighted crossing change. A negative change means
 * fewer crossings.
 */
public class CircularSiftingComplicated implements CircularSifting {
  static Logger logger = Logger.getLogger(CircularSiftingComplicated.class);

  i graph;

  y layout;

  Set nodesForLayout;

  private b weight;

  private boolean improvedLastRound;

  A_2 nodePositions;

  private y procSeq;

  private AdjacencyTable adjacencyTable;

  private int count;

  private int nodeCount;

  private IntervalWrapper intervalWrapper;

  @Override
  public void cleanUp() {
    this.weight = null;
  }

  @Override
  public void setGraph(i graph, b weight) {
    this.graph = graph;
    this.weight = weight;
    this.nodePositions = S.a(new int[graph.N()]);
  }

  @Override
  public void setInitalLayout(List list) {
    setInitialLayoutInternal(new y(list.iterator()));
  }

  @Override
  public void setInitalLayout(q[] nodes) {
    setInitialLayoutInternal(new y(nodes));
  }

  private void setInitialLayoutInternal(y newLayout) {
    layout = newLayout;
    // procSeq is built from the initial order and is only iterated, so nextRound visits nodes in
    // that order while nextNode moves cells in layout.
    procSeq = new y(newLayout);
    nodesForLayout = new HashSet(newLayout);
    // nodeCount is also the period of the interval wrapper. Positions below the current minimum
    // are raised by nodeCount so that they sort after it.
    nodeCount = newLayout.size();
    intervalWrapper = new IntervalWrapper(nodeCount);
    // Starts as true so that doLayout runs at least one round.
    improvedLastRound = true;

    updateNodePositions();
    // The adjacency table reads graph, layout and nodesForLayout, so it is built for each new
    // layout, after setGraph.
    adjacencyTable = new AdjacencyTable(this);
    count = 0;
  }

  public boolean hasBetterResult() {
    return improvedLastRound;
  }

  @Override
  public y getLayout() {
    return layout;
  }

  public List getLayoutList() {
    return layout;
  }

  @Override
  public void doLayout() {
    // There is no round limit. The loop ends only after a round in which no node moved.
    while (hasBetterResult())
      nextRound();
  }

  public int getNumberOfRounds() {
    return count;
  }

  /**
   * Repositions every node of the layout once.
   * 
   * @return sum of the best crossing changes found for the nodes.
   */
  public double nextRound() {
    // Reset before the round. nextNode sets it again whenever it moves a node.
    improvedLastRound = false;
    count++;

    double crossings = 0;

    for (x nc = procSeq.a(); nc.ok(); nc.next()) {
      double result = nextNode(nc.node());
      crossings += result;
    }

    return crossings;
  }

  /**
   * Determines the best position of the node within the layout and moves it there.
   * 
   * @param metaNode to be repositioned
   * @return best crossing change possible
   */
  public double nextNode(q metaNode) {
    p cell = layout.findCell(metaNode);
    int initialPos = nodePositions.getInt(metaNode);
    AdjacencyInfo itNode = adjacencyTable.getInfo(metaNode);
    // Earlier moves renumber positions, so the neighbor order is refreshed before it is walked.
    itNode.sortByPositions();

    double crossings = 0;
    double bestCrossings = 0;
    p bestCell = cell;
    // c stays at the predecessor while end walks forward from the successor until it reaches c.
    // For order A B C D and metaNode B, c is A and end visits C, then D. crossings is cumulative,
    // so it is the change for moving metaNode just past end.
    for (p c = layout.cyclicPred(cell), end = layout.cyclicSucc(cell); !end
        .equals(c); end = layout.cyclicSucc(end)) {

      q otherNode = (q) end.c();

      crossings += countCrossDiff(metaNode, otherNode);

      // The comparison is strict and starts from 0, so a move happens only for a real reduction,
      // and ties keep the earliest candidate.
      if (crossings < bestCrossings) {
        bestCell = end;
        bestCrossings = crossings;
      }
    }

    if (crossings != 0) {
      logger.debug("still some crossings left: " + crossings);
    }
    if (((nodePositions.getInt(metaNode) + 1) % nodeCount) != initialPos) {
      logger.debug("not back at my start position " + initialPos + ": "
          + ((nodePositions.getInt(metaNode) + 1) % nodeCount));
    }

    // The same cell is removed and reinserted after bestCell, then every position is renumbered
    // from the head of layout.
    if (bestCell != cell) {
      layout.removeCell(cell);
      layout.insertCellAfter(cell, bestCell);
      updateNodePositions();
      improvedLastRound = true;
    }

    // Never positive, because bestCrossings starts at 0 and only decreases.
    return bestCrossings;
  }

  /**
   * Computes the change in the number of crossings when metaNode takes the position of otherNode.
   * The position of metaNode is reset afterwards.
   * 
   * @param metaNode Node whose position is changed to that of otherNode
   * @param otherNode Node with which the count of crossings of incident edges shall be compared
   */
  double countCrossDiff(q metaNode, q otherNode) {

    // Neighbor positions are measured from otherNode's slot. With nodeCount 6 and otherNode at 4,
    // position 1 maps to 7 and 5 stays 5.
    intervalWrapper.setMin(nodePositions.getInt(otherNode));

    // calculate cross reduction
    double crossDiff = 0;

    AdjacencyInfo it1Node = adjacencyTable.getInfo(metaNode);
    // This is a temporary move. setOldPosition below must undo it, because a second setPositionTo
    // without it throws.
    it1Node.setPositionTo(otherNode);

    AdjacencyInfo it2Node = adjacencyTable.getInfo(otherNode);
    it2Node.sortByPositions();
    // Each node hides the other, so an edge between the two is not counted. Only one cell may be
    // hidden per info, so unhide below must always run.
    it2Node.hide(metaNode);

    it1Node.hide(otherNode);

    AdjacencyInfo.AdjacencyMember it1 = it1Node.getFirst();
    AdjacencyInfo.AdjacencyMember it2 = it2Node.getFirst();

    // Both sums start as the full weight of edges to listed neighbors and lose each edge's weight
    // as the merge passes it.
    double edges1Passed = 0;
    double edges2Passed = 0;

    d metaNodesCrossEdge;
    d otherNodesCrossEdge;

    metaNodesCrossEdge = null;
    otherNodesCrossEdge = null;

    for (e edgeCursor = metaNode.j(); edgeCursor.ok(); edgeCursor
        .next()) {
      if (it1Node.neighbors.contains(edgeCursor.edge().a(metaNode))) {
        edges1Passed += weight.getDouble(edgeCursor.edge());
      }
    }

    for (e edgeCursor = otherNode.j(); edgeCursor.ok(); edgeCursor
        .next()) {
      if (it2Node.neighbors.contains(edgeCursor.edge().a(otherNode))) {
        edges2Passed += weight.getDouble(edgeCursor.edge());
      }
    }

    // Determine edge of metaNode's first neighbor
    if (it1.ok() && it2.ok()) {

      q it1CurrentNode = it1.getNode();

      for (e edgeCursor = metaNode.j(); edgeCursor.ok(); edgeCursor
          .next()) {
        if (edgeCursor.edge().a(metaNode).equals(it1CurrentNode)) {
          metaNodesCrossEdge = edgeCursor.edge();
          break;
        }
      }

      // Determine edge of otherNode's first neighbor
      q it2CurrentNode = it2.getNode();

      for (e edgeCursor = otherNode.j(); edgeCursor.ok(); edgeCursor
          .next()) {
        if (edgeCursor.edge().a(otherNode).equals(
            it2CurrentNode)) {
          otherNodesCrossEdge = edgeCursor.edge();
          break;
        }
      }
    }

    // Merge by wrapped position: the edge whose neighbor comes first crosses every remaining edge
    // of the other node. The metaNode side subtracts and the otherNode side adds.
    while (it1.ok() && it2.ok()) {

      int merk1 = intervalWrapper.map(it1.getPosition());
      int merk2 = intervalWrapper.map(it2.getPosition());

      if (merk1 < merk2) {

        crossDiff -= edges2Passed * weight.getDouble(metaNodesCrossEdge);

        edges1Passed -= weight.getDouble(metaNodesCrossEdge);

        it1.next();

        if (it1.ok()) {
          it1.getNode();
          metaNodesCrossEdge = it1.getEdgeCurrentMe();
        }

      } else if (merk2 < merk1) {

        crossDiff += edges1Passed * weight.getDouble(otherNodesCrossEdge);

        edges2Passed -= weight.getDouble(otherNodesCrossEdge);

        it2.next();

        if (it2.ok()) {
          it2.getNode();
          otherNodesCrossEdge = it2.getEdgeCurrentMe();
        }

      } else {

        // A shared neighbor has equal positions, so both terms are counted and both cursors
        // advance.
        crossDiff -= edges2Passed * weight.getDouble(metaNodesCrossEdge);
        crossDiff += edges1Passed * weight.getDouble(otherNodesCrossEdge);

        edges1Passed -= weight.getDouble(metaNodesCrossEdge);

        it1.next();
        if (it1.ok()) {
          it1.getNode();
          metaNodesCrossEdge = it1.getEdgeCurrentMe();
        }

        edges2Passed -= weight.getDouble(otherNodesCrossEdge);

        it2.next();
        if (it2.ok()) {
          it2.getNode();
          otherNodesCrossEdge = it2.getEdgeCurrentMe();
        }

      }
    }

    // unhide what was hidden

    it1Node.unhide();
    it2Node.unhide();

    it1Node.setOldPosition();

    return crossDiff;
  }

  /** the adjacency table which will be used for crossing counting */
  AdjacencyTable getAdjacencyTable() {
    return adjacencyTable;
  }

  /** the NodeMap binding nodes to their layout positions */
  A_2 getNodePositions() {
    return nodePositions;
  }

  int getNodePosition(q node) {
    return nodePositions.getInt(node);
  }

  /**
   * Positions are consecutive from 0 in layout order. This must run after every reorder, because
   * crossing counting and the wrapper read them.
   */
  private void updateNodePositions() {
    int pos = 0;
    for (x nc = layout.a(); nc.ok(); nc.next(), pos++) {
      nodePositions.setInt(nc.node(), pos);
    }
  }

  /**
   * This class maps each node of the current layout to its AdjacencyInfo.
   */
  static class AdjacencyTable
  {
    private final A_2 table;

    final CircularSiftingComplicated outer;

    /**
     * Initializes the table with an AdjacencyInfo for every layout node.
     */
    public AdjacencyTable(CircularSiftingComplicated owner)
    {
      outer = owner;
      // Only nodes of layout at construction time get an entry. getInfo performs no check for other
      // nodes.
      table = S.a( new Object[owner.graph.N()] );

      for( x nc = owner.layout.a(); nc.ok(); nc.next() )
      {
        q node = nc.node();
        table.set( node, new AdjacencyInfo(owner, node) );
      }
    }

    /**
     * @return the table item corresponding to a member of the current layout
     *         <p>
     *         There is no check to prove if the node is a layout member.
     */
    AdjacencyInfo getInfo(q node)
    {
      return (AdjacencyInfo)table.get( node );
    }
  }

  /**
   * Neighbors of one layout node, with the node itself kept in the list so the order can be read
   * circularly starting after it.
   */
  static class AdjacencyInfo {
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
    public AdjacencyInfo(CircularSiftingComplicated owner, q node) {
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

    public AdjacencyMember getFirst() {
      return new AdjacencyMember(this);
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

    /**
     * Cyclic cursor over a neighbor list. It starts after me and ends when it returns to me's cell.
     */
    static class AdjacencyMember
    {
      private int index;

      private p current;

      private final p start;
  
      final AdjacencyInfo info;

      /**
       * Initializes with the first neighbor (excl. the hidden one).
       */
      protected AdjacencyMember(
          AdjacencyInfo owner)
      {
        info = owner;
        start = info.myCell;
        current = start;
        // Steps off me onto the first neighbor, then resets index so that neighbor has index 0. If me
        // is the only entry, the cursor is finished at once.
        next();
        index = 0;
      }

      public int getIndex()
      {
        return index;
      }

      public int getPosition()
      {
        return info.outer.nodePositions.getInt( getNode() );
      }

      public q getNode()
      {
        return (q)current.c();
      }

      public boolean ok()
      {
        return current != null;
      }

      /**
       * Moves the current marker to the next neighbor.
       */
      public void next()
      {
        if( current == null )
        {
          // nothing to do
          return;
        }

        // Wraps from the tail back to the head.
        current = current.a() == null ? info.neighbors.firstCell()
            : current.a();

        index++;

        if( current.equals( start ) )
        {
          // end reached
          current = null;
        }
      }

      /**
       * Creates a list with all currently succeeding members.
       * <p>
       * This contains also current.c .
       * <p>
       * Returns null if the current marker is already marking the end.
       * 
       * @return list with all currently succeeding members.
       */
      public y getSuccNodes()
      {
        if( current == null )
        {
          // nothing to do
          return null;
        }
        y nodes = new y();

        nodes.add( current.c() );
        p toAdd = current;
        boolean stillOk = true;

        while( stillOk )
        {
          if( toAdd.a() == null )
          {
            toAdd = info.neighbors.firstCell();
          }
          else
          {
            toAdd = toAdd.a();
          }

          // Stops at start, so me is never included.
          if( toAdd.equals( start ) )
          {
            stillOk = false;
          }
          else
          {
            nodes.add( toAdd.c() );
          }
        }

        return nodes;
      }

      /**
       * Finds the edge connecting me and the current neighbor, or null if there is none.
       */
      public d getEdgeCurrentMe()
      {
        for( e edgeCursor = info.me.j(); edgeCursor.ok(); edgeCursor
            .next() )
        {
          // Only the first edge to the current neighbor is returned.
          if( edgeCursor.edge().a( info.me ).equals( current.c() ) )
          {
            return edgeCursor.edge();
          }
        }

        return null;
      }
    }
  }

  /**
   * This shifts values below min by multiples of the period until they are not below min.
   */
  static class IntervalWrapper {
    private final int period;

    private int min;

    public IntervalWrapper(int period) {
      this.period = period;
    }

    public void setMin(int min) {
      this.min = min;
    }

    /**
     * Example with period 6 and min 4: 1 becomes 7, and 4 and 9 are unchanged.
     */
    public int map(int value) {
      while (value < min) {
        value += period;
      }
      return value;
    }

    /**
     * Inverts map only for non-negative values.
     */
    public int unmap(int value) {
      return value % period;
    }
  }
}
