// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

import java.util.Collection;
import java.util.Iterator;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/** A list of nodes. */
@SuppressWarnings("rawtypes")
public class NodeList extends org.calderio.graphml.h.y {
  public NodeList() {
  }

  public NodeList(x cursor) {
    super(cursor);
  }

  public NodeList(q[] nodes) {
    super(nodes);
  }

  public NodeList(q node) {
    super(node);
  }

  public NodeList(Collection c) {
    super(c);
  }

  public NodeList(Iterator it) {
    super(it);
  }
}
