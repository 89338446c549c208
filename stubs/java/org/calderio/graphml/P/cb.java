// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.util.EventObject;

/** A selection change of a node, edge, bend or label. */
public class cb extends EventObject {
  private final Object subject;

  public cb(Graph2D graph, Object subject) {
    super(graph);
    this.subject = subject;
  }

  /** True if the subject is a node. */
  public boolean a() {
    return subject instanceof org.calderio.graphml.h.q;
  }

  /** True if the subject is an edge. */
  public boolean b() {
    return subject instanceof org.calderio.graphml.h.d;
  }

  /** The node, edge, bend or label whose selection changed. */
  public Object c() {
    return subject;
  }

  /** The graph. */
  public bt d() {
    return (bt) getSource();
  }
}
