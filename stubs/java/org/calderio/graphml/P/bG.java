// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.util.EventObject;

/** A change of drawing data (a realizer, a label): the changed object. */
public class bG extends EventObject {
  private final Object subject;

  public bG(Graph2D graph, Object subject) {
    super(graph);
    this.subject = subject;
  }

  /** The changed object. */
  public Object a() {
    return subject;
  }
}
