// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

import java.util.Iterator;

/** A list of nodes. */
@SuppressWarnings("rawtypes")
public class NodeList extends org.calderio.graphml.h.y {
  public NodeList() {
  }

  public NodeList(Iterator it) {
    super(it);
  }
}
