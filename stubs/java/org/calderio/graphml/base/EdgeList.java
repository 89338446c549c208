// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

import java.util.Collection;
import java.util.Iterator;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;

/** A list of edges. */
@SuppressWarnings("rawtypes")
public class EdgeList extends org.calderio.graphml.h.f {
  public EdgeList() {
  }

  public EdgeList(e cursor) {
    super(cursor);
  }

  public EdgeList(d[] edges) {
    super(edges);
  }

  public EdgeList(d edge) {
    super(edge);
  }

  public EdgeList(Collection c) {
    super(c);
  }

  public EdgeList(Iterator it) {
    super(it);
  }
}
