// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

import org.calderio.graphml.h.e;

/** A list of edges. */
public class EdgeList extends org.calderio.graphml.h.f {
  public EdgeList() {
  }

  public EdgeList(e cursor) {
    super(cursor);
  }

}
