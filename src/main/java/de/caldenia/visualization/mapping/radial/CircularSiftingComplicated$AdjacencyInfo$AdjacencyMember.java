package de.caldenia.visualization.mapping.radial;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.p;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.y;

/**
 * Cyclic cursor over a neighbor list. It starts after me and ends when it returns to me's cell.
 */
class CircularSiftingComplicated$AdjacencyInfo$AdjacencyMember
{
  private int index;

  private p current;

  private final p start;
  
  final CircularSiftingComplicated$AdjacencyInfo info;

  /**
   * Initializes with the first neighbor (excl. the hidden one).
   */
  protected CircularSiftingComplicated$AdjacencyInfo$AdjacencyMember(
      CircularSiftingComplicated$AdjacencyInfo owner)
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
