// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.output;

import org.calderio.graphml.P.bt;

/** State of a GraphML write: the graph and the node, edge or graph being written. */
public class WriteContext {
  private final bt graph;
  private Object current;

  public WriteContext(bt graph) {
    this.graph = graph;
    current = graph;
  }

  public bt getGraph() {
    return graph;
  }

  public Object getCurrentObject() {
    return current;
  }

  public Object getCurrentElement() {
    return current;
  }

  public void setCurrentObject(Object o) {
    current = o;
  }
}
