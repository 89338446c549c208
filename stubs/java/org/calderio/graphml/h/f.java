// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

import java.util.Collection;
import java.util.Iterator;

/** A list of edges. */
@SuppressWarnings("rawtypes")
public class f extends D {
  public f() {
  }

  /** The edges of the cursor from its current position on. */
  public f(e cursor) {
    super(cursor);
  }

  public f(d[] edges) {
    super((Object[]) edges);
  }

  public f(d edge) {
    addLast(edge);
  }

  public f(Collection c) {
    super(c);
  }

  public f(Iterator it) {
    super(it);
  }

  /** A cursor over the edges. */
  public EdgeCursor a() {
    p[] cs = cellArray();
    return new EdgeCursor(valueArray(cs), cs);
  }

  public EdgeCursor edges() { return a(); }

  @Override
  public EdgeCursor cursor() { return a(); }

  public Edge b() { return (Edge) first(); }
  public Edge firstEdge() { return b(); }
  public Edge lastEdge() { return (Edge) last(); }
  public Edge popEdge() { return (Edge) pop(); }

  public Edge[] toEdgeArray() {
    Edge[] a = new Edge[size()];
    int k = 0;
    for (p c = head; c != null; c = c.next) a[k++] = (Edge) c.value;
    return a;
  }
}
