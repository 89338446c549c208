// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

import java.util.Collection;

/** The node cursor of the library. */
public class NodeCursor extends org.calderio.graphml.base.ItemCursor implements org.calderio.graphml.base.NodeCursor {
  public NodeCursor(Collection<?> nodes) {
    super(nodes);
  }

  public NodeCursor(Object[] nodes, p[] cells) {
    super(nodes, cells);
  }

  public Node node() {
    return (Node) current();
  }
}
