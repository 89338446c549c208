package de.caldenia.transformation.spine;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A list of edges whose iterator can remove the edge it returned last.
 */
public class EdgeList {

  private final LinkedList<GraphEdge> edges = new LinkedList<GraphEdge>();

  public void addFirst(GraphEdge e) {
    edges.addFirst(e);
  }

  public void clear() {
    edges.clear();
  }

  public EdgeListIterator iterator() {
    return new EdgeListIterator(edges.listIterator());
  }

  /** Walks the list from its first edge. */
  public static class EdgeListIterator {
    private final ListIterator<GraphEdge> it;

    EdgeListIterator(ListIterator<GraphEdge> it) {
      this.it = it;
    }

    public boolean hasNext() {
      return it.hasNext();
    }

    public GraphEdge next() {
      return it.next();
    }

    public void remove() {
      it.remove();
    }
  }
}
