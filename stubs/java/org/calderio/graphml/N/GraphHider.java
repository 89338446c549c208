// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.N;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.Graph2D;
import org.calderio.graphml.h.EdgeCursor;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/** Hides nodes and edges of a graph (without graph events) and brings them back at their places, last hidden first. */
public class GraphHider {
  protected final Graph2D graph;
  private final List<q> nodes = new ArrayList<>();
  private final List<d> edges = new ArrayList<>();

  public GraphHider(Graph2D graph) {
    this.graph = graph;
  }

  public Graph2D getGraph() {
    return graph;
  }

  public void hide(d e) {
    if (graph.contains(e)) {
      edges.add(e);
      graph.hide(e);
    }
  }

  /** Hides the node with its edges. */
  public void hide(q n) {
    if (graph.contains(n)) {
      for (EdgeCursor ec = n.j(); ec.ok(); ec.next()) {
        edges.add(ec.edge());
      }
      nodes.add(n);
      graph.hide(n);
    }
  }

  /** Shows all hidden nodes and edges again. */
  public void unhideAll() {
    for (int k = nodes.size() - 1; k >= 0; k--) {
      if (!graph.contains(nodes.get(k))) {
        graph.unhide(nodes.get(k));
      }
    }
    nodes.clear();
    unhideEdges();
  }

  /** Shows the hidden edges again (those whose nodes are shown). */
  public void unhideEdges() {
    List<d> rest = new ArrayList<>();
    for (int k = edges.size() - 1; k >= 0; k--) {
      d e = edges.get(k);
      if (graph.contains(e)) {
        continue;
      }
      if (graph.contains(e.c()) && graph.contains(e.d())) {
        graph.unhide(e);
      } else {
        rest.add(0, e);
      }
    }
    edges.clear();
    edges.addAll(rest);
  }
}
