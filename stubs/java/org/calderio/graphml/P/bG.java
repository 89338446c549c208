// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.util.EventObject;

/** A change of drawing data (a realizer, a label): subject, property name, old and new value. */
public class bG extends EventObject {
  private final Object subject;
  private final String property;
  private final Object oldValue, newValue;

  public bG(Graph2D graph, Object subject, String property, Object oldValue, Object newValue) {
    super(graph);
    this.subject = subject;
    this.property = property;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  /** The changed object. */
  public Object a() {
    return subject;
  }

  public String getPropertyName() {
    return property;
  }

  public Object getOldValue() {
    return oldValue;
  }

  public Object getNewValue() {
    return newValue;
  }
}
