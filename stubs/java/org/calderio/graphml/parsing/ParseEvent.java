// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.parsing;

import org.w3c.dom.NamedNodeMap;

/** A parsed element: the graph object made from it and the element's attributes. */
public class ParseEvent {
  private final Object target;
  private final NamedNodeMap attributes;

  public ParseEvent(Object target, NamedNodeMap attributes) {
    this.target = target;
    this.attributes = attributes;
  }

  public Object getTarget() {
    return target;
  }

  public NamedNodeMap getAttributes() {
    return attributes;
  }
}
