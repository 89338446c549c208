// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

import java.util.Collection;
import java.util.Iterator;

/** A list of nodes. */
@SuppressWarnings("rawtypes")
public class y extends D {
  public y() {
  }

  /** The nodes of the cursor from its current position on. */
  public y(x cursor) {
    super(cursor);
  }

  public y(q[] nodes) {
    super(nodes);
  }

  public y(q node) {
    addLast(node);
  }

  public y(Collection c) {
    super(c);
  }

  public y(Iterator it) {
    super(it);
  }

  /** A cursor over the nodes. */
  public NodeCursor a() {
    p[] cs = cellArray();
    return new NodeCursor(valueArray(cs), cs);
  }

  public NodeCursor nodes() { return a(); }

  @Override
  public NodeCursor cursor() { return a(); }

  /** The first node. */
  public Node b() { return (Node) first(); }
  public Node firstNode() { return b(); }

  /** Removes and returns the first node. */
  public Node d() { return (Node) pop(); }

  /** The nodes as an array. */
  public Node[] e() {
    Node[] a = new Node[size()];
    int k = 0;
    for (p c = head; c != null; c = c.next) a[k++] = (Node) c.value;
    return a;
  }
}
