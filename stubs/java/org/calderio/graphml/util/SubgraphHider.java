// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

import java.util.HashSet;
import java.util.Set;
import org.calderio.graphml.base.EdgeCursor;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;

/** A graph hider that also hides whole parts of a graph. */
public class SubgraphHider extends GraphHider {
  public SubgraphHider(i graph) {
    super(graph);
  }

  /** Hides self-loops and all but one edge between each pair of nodes. */
  public void simplifyGraph() {
    Set<Long> pairs = new HashSet<Long>();
    for (org.calderio.graphml.h.d e : graph.getEdgeArray()) {
      int a = Math.min(e.c().d(), e.d().d());
      int b = Math.max(e.c().d(), e.d().d());
      if (a == b || !pairs.add((long) a * graph.N() + b)) {
        hide(e);
      }
    }
  }

  /** Hides all nodes (and with them all edges). */
  public void hideAll() {
    for (org.calderio.graphml.h.q v : graph.getNodeArray()) {
      hide(v);
    }
  }

  /** Shows the edges of the cursor again, with their end nodes. */
  public static void unhideSubgraph(i graph, EdgeCursor edges) {
    for (edges.toFirst(); edges.ok(); edges.next()) {
      Edge e = edges.edge();
      for (Node v : new Node[] { e.source(), e.target() }) {
        if (v.getGraph() == null) {
          graph.reInsertNode(v);
        }
      }
      if (e.getGraph() == null) {
        graph.reInsertEdge(e);
      }
    }
  }

  /** Hides the edges of the cursor and their end nodes. */
  public static void hideSubgraph(i graph, EdgeCursor edges) {
    for (edges.toFirst(); edges.ok(); edges.next()) {
      if (graph.contains(edges.edge())) {
        graph.removeEdge(edges.edge());
      }
    }
    for (edges.toFirst(); edges.ok(); edges.next()) {
      for (Node v : new Node[] { edges.edge().source(), edges.edge().target() }) {
        if (graph.contains(v)) {
          graph.removeNode(v);
        }
      }
    }
  }
}
