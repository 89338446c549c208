// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.h.q;

/** One layer: its nodes in order. */
public class Layer {
  private final NodeList nodes = new NodeList();

  public NodeList nodes() {
    return nodes;
  }

  public NodeList getNodes() {
    return nodes;
  }

  public void add(q node) {
    nodes.add(node);
  }
}
