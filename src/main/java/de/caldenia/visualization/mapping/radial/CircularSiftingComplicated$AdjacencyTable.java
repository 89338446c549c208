package de.caldenia.visualization.mapping.radial;

import org.calderio.graphml.N.S;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * This class maps each node of the current layout to its AdjacencyInfo.
 */
class CircularSiftingComplicated$AdjacencyTable
{
  private final A_2 table;

  final CircularSiftingComplicated outer;

  /**
   * Initializes the table with an AdjacencyInfo for every layout node.
   */
  public CircularSiftingComplicated$AdjacencyTable(CircularSiftingComplicated owner)
  {
    outer = owner;
    // Only nodes of layout at construction time get an entry. getInfo performs no check for other
    // nodes.
    table = S.a( new Object[owner.graph.N()] );

    for( x nc = owner.layout.a(); nc.ok(); nc.next() )
    {
      q node = nc.node();
      table.set( node, new CircularSiftingComplicated$AdjacencyInfo(owner, node) );
    }
  }

  /**
   * @return the table item corresponding to a member of the current layout
   *         <p>
   *         There is no check to prove if the node is a layout member.
   */
  CircularSiftingComplicated$AdjacencyInfo getInfo(q node)
  {
    return (CircularSiftingComplicated$AdjacencyInfo)table.get( node );
  }
}
