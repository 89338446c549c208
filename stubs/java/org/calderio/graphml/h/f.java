// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** A list of edges. */
public class f extends D {
  public f() {
  }

  /** The edges of the cursor from its current position on. */
  public f(e cursor) {
    super(cursor);
  }

  /** A cursor over the edges. */
  public EdgeCursor a() {
    p[] cs = cellArray();
    return new EdgeCursor(valueArray(cs), cs);
  }

  public EdgeCursor edges() { return a(); }

  @Override
  public EdgeCursor cursor() { return a(); }

  public Edge firstEdge() { return (Edge) first(); }
  public Edge lastEdge() { return (Edge) last(); }
}
