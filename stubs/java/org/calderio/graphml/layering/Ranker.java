// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.EdgeList;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;

/** Ranks the nodes of a graph by longest paths. */
class Ranker {
  Ranker(Layerer layerer) {
  }

  /**
   * Writes the rank of every node; edges that run against the ranks (they closed a cycle) are
   * added to reversed.
   *
   * @return the highest rank
   */
  int rank(i graph, ArrayNodeMap ranks, EdgeList reversed) {
    int layers = org.calderio.graphml.planarity.Partitioner.partition(graph, ranks, null, null);
    for (d e : graph.getEdgeArray()) {
      if (ranks.getInt(e.d()) < ranks.getInt(e.c())) {
        reversed.add(e);
      }
    }
    return Math.max(0, layers - 1);
  }
}
