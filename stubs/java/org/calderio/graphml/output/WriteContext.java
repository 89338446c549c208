// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.output;

import org.calderio.graphml.P.bt;

/** State of a GraphML write: the node, edge or graph being written (at first the graph). */
public class WriteContext {
  private Object current;

  public WriteContext(bt graph) {
    current = graph;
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
