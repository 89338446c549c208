/*
 * Wraps a realizer object and records whether it is for nodes: true for an eW, false for an aB,
 * and IllegalArgumentException for anything else, null included.
 */
package de.caldenia.base;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.eW;

public class TemplateChangeEvent {
  private Object realizer;
  private boolean forNodes;

  public TemplateChangeEvent(Object source) {
    realizer = source;
    if (source instanceof eW) forNodes = true;
    else if (source instanceof aB) forNodes = false;
    else throw new IllegalArgumentException("Argument must be either a NodeRealizer or an EdgeRealizer.");
  }

  public boolean isForNodes() {
    return forNodes;
  }

  public Object getRealizer() {
    return realizer;
  }

}
