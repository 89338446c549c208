// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A first-in first-out queue of nodes. */
public class NodeQueue {
  private final java.util.ArrayDeque<Node2> nodes = new java.util.ArrayDeque<Node2>();

  public void addLast(Node2 v) {
    nodes.addLast(v);
  }

  public Node2 removeFirst() {
    return nodes.removeFirst();
  }

  public boolean isEmpty() {
    return nodes.isEmpty();
  }
}
