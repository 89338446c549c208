/*
 * Deletes edges found through each node's two-level neighbourhood, in two phases:
 * markNodesAsRemovable fills a boolean edge map, false for every edge, then true for each non-null
 * edge that center.a returns for a node reached by two steps along o(); doTransformation then
 * removes every marked edge and releases the map.
 */
package de.caldenia.transformation.twoModetoLattice;

import de.caldenia.transformation.TransformationAlgorithm;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class TransitiveReduction extends TransformationAlgorithm {



  /** Initializes the edge map with false entries.
   * 
   * @param map */
  private void initEdgeMap(h map) {
    d[] edges = network.getGraph2D().getEdgeArray();
    for (d aEdge : edges) {
      map.setBool(aEdge, false);
    }
  }



  /**
   * marks edges to be removed in an edge map.
   * 
   * @return All removable marked edges
   */
  private h markNodesAsRemovable() {
    h map = network.getGraph2D().createEdgeMap();
    initEdgeMap(map);
    q center;
    x out, innerOut;
    for (q node : network.getGraph2D().getNodeArray()) {
      center = node;
      out = center.o();
      while (out.ok()) {
        q eps = out.node();
        innerOut = eps.o();
        while (innerOut.ok()) {
          d c = center.a(innerOut.node());
          if (c != null) {
            map.setBool(c, true);
          }
          innerOut.next();
        }
        out.next();
      }
    }
    return map;
  }

  @Override
  protected void doTransformation() {
    h map = markNodesAsRemovable();
    // All marking ends before any removal, so deleting edges cannot change which edges the marking
    // step finds.
    for (d e : network.getGraph2D().getEdgeArray()) {
      if (map.getBool(e)) {
        network.getGraph2D().removeEdge(e);
      }

    }
    // The map comes from createEdgeMap in markNodesAsRemovable and is released here after removal.
    network.getGraph2D().disposeEdgeMap(map);

  }
}
