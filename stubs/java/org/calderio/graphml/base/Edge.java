// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.q;

/** An edge (clear names). */
public interface Edge extends org.calderio.graphml.h.d, org.calderio.graphml.graph.Edge {
  Node source();
  Node target();
  Node opposite(q v);
  org.calderio.graphml.h.Edge nextOutEdge();
  org.calderio.graphml.h.Edge prevOutEdge();
  org.calderio.graphml.h.Edge nextInEdge();
  org.calderio.graphml.h.Edge prevInEdge();
}
