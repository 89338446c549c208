// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.input;

import java.util.HashMap;
import java.util.Map;

import org.calderio.graphml.P.bt;

/** State of a GraphML read: the element being parsed (at first the graph), lookups and the error handler. */
public class ParseContext {
  private Object current;
  private final Map<Object, Object> lookups = new HashMap<>();
  private final ErrorHandler errorHandler = new ErrorHandler();

  public ParseContext(bt graph) {
    current = graph;
  }

  /** The node, edge or graph being parsed. */
  public Object getCurrentElement() {
    return current;
  }

  public void setCurrentElement(Object o) {
    current = o;
  }

  public Object getLookup(Object key) {
    return lookups.get(key);
  }

  public void setLookup(Object key, Object value) {
    lookups.put(key, value);
  }

  public ErrorHandler getErrorHandler() {
    return errorHandler;
  }
}
