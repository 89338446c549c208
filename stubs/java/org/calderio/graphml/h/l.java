// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/**
 * A graph event: a() is the type (0 node created, 1 edge created, 2/3 before/after node removal, 4/5 before/after
 * edge removal, 6 node re-inserted, 7 edge re-inserted, 8/9 before/after an edge change, 12/13 pre/post event), b() the
 * node or edge concerned.
 */
public class l extends java.util.EventObject {
  private final int type;
  private final Object data;

  public l(Object graph, int type, Object data) {
    super(graph);
    this.type = type;
    this.data = data;
  }

  public int a() {
    return type;
  }

  public Object b() {
    return data;
  }
}
