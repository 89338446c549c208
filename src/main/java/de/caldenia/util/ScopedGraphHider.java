package de.caldenia.util;

import java.util.HashSet;
import java.util.Set;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.Graph2D;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.f;
import org.calderio.graphml.h.q;

/**
 * A graph hider for try-with-resources: whatever it hid is shown again when the block is left.
 */
public class ScopedGraphHider extends O implements AutoCloseable {

  private final Graph2D graph;

  public ScopedGraphHider(Graph2D graph) {
    super(graph);
    this.graph = graph;
  }

  /** Hides all edges of the list. */
  public void hide(f edges) {
    for (e ec = edges.a(); ec.ok(); ec.next()) {
      hide(ec.edge());
    }
  }

  public void hideSelfLoops() {
    for (e ec = graph.edges(); ec.ok(); ec.next()) {
      if (ec.edge().e()) {
        hide(ec.edge());
      }
    }
  }

  /**
   * Hides all but the first edge between each pair of nodes, whatever the edges' directions.
   */
  public void hideMultipleEdges() {
    Set<Set<q>> seen = new HashSet<Set<q>>();
    for (e ec = graph.edges(); ec.ok(); ec.next()) {
      d edge = ec.edge();
      Set<q> ends = new HashSet<q>(2);
      ends.add(edge.c());
      ends.add(edge.d());
      if (!seen.add(ends)) {
        hide(edge);
      }
    }
  }

  /** Shows everything hidden again. */
  public void close() {
    unhideAll();
  }
}
