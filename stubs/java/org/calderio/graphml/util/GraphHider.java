// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

import java.util.ArrayList;
import java.util.List;
import org.calderio.graphml.h.C;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/** Hides nodes and edges of a graph (without graph events) and puts them back at their places in unhideAll(). */
public class GraphHider {
  protected final i graph;
  private final List<Node> hiddenNodes = new ArrayList<Node>();
  private final List<Edge> hiddenEdges = new ArrayList<Edge>();

  public GraphHider(i graph) {
    this.graph = graph;
  }

  public void hide(q node) {
    Node v = (Node) node;
    if (!graph.contains(v)) return;
    for (Edge e : v.getEdgeList()) hiddenEdges.add(e);
    graph.hide(v);
    hiddenNodes.add(v);
  }

  public void hide(d edge) {
    if (!graph.contains(edge)) return;
    graph.hide(edge);
    hiddenEdges.add((Edge) edge);
  }

  /** Hides every node or edge of the cursor. */
  public void hide(C cursor) {
    for (cursor.toFirst(); cursor.ok(); cursor.next()) hideObject(cursor.current());
  }

  /** Hides every node or edge of the collection. */
  public void hide(java.util.Collection<?> items) {
    for (Object o : new ArrayList<Object>(items)) hideObject(o);
  }

  private void hideObject(Object o) {
    if (o instanceof Node) hide((Node) o);
    else if (o instanceof Edge) hide((Edge) o);
  }

  /** Puts back all hidden nodes, then all hidden edges whose end nodes are in the graph, last hidden first. */
  public void unhideAll() {
    for (int k = hiddenNodes.size() - 1; k >= 0; k--) {
      if (hiddenNodes.get(k).getGraph() == null) graph.unhide(hiddenNodes.get(k));
    }
    for (int k = hiddenEdges.size() - 1; k >= 0; k--) {
      Edge e = hiddenEdges.get(k);
      if (e.getGraph() == null && graph.contains(e.c()) && graph.contains(e.d())) graph.unhide(e);
    }
    hiddenNodes.clear();
    hiddenEdges.clear();
  }
}
