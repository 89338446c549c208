// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.routing;

import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.h.d;
import org.calderio.graphml.multistage.LayoutGraph;
import org.calderio.graphml.orthogonal.OrthogonalSizer;

/** Turns a partition of the nodes into ranks. */
public class OrthogonalRouter {
  /**
   * The ranks are the partition numbers, renumbered from 0 without gaps.
   *
   * @return the number of edges whose source is not ranked above their target
   */
  public int route(LayoutGraph graph, ArrayNodeMap partition, ArrayNodeMap ranks) {
    new OrthogonalSizer().normalize(graph, partition, ranks);
    int errors = 0;
    for (d e : graph.getEdgeArray()) {
      errors += ranks.getInt(e.c()) >= ranks.getInt(e.d()) && e.c() != e.d() ? 1 : 0;
    }
    return errors;
  }
}
