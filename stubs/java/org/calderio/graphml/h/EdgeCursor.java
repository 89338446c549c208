// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

import java.util.Collection;

/** The edge cursor of the library. */
public class EdgeCursor extends org.calderio.graphml.base.ItemCursor implements org.calderio.graphml.base.EdgeCursor {
  public EdgeCursor(Collection<?> edges) {
    super(edges);
  }

  public EdgeCursor(Object[] edges, p[] cells) {
    super(edges, cells);
  }

  public Edge edge() {
    return (Edge) current();
  }
}
