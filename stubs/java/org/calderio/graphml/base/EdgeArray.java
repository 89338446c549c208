// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

import java.util.ArrayList;
import java.util.List;

/** The edges of a cursor as an array. */
public class EdgeArray {
  private final org.calderio.graphml.h.Edge[] edges;

  public EdgeArray(org.calderio.graphml.h.e cursor) {
    List<org.calderio.graphml.h.Edge> l = new ArrayList<org.calderio.graphml.h.Edge>();
    for (; cursor.ok(); cursor.next()) l.add((org.calderio.graphml.h.Edge) cursor.edge());
    edges = l.toArray(new org.calderio.graphml.h.Edge[0]);
  }

  public org.calderio.graphml.h.Edge[] toArray() {
    return edges.clone();
  }
}
