// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

/** The id of each node for the layer constraints: the node itself. */
class NodeIdProvider implements org.calderio.graphml.base.DataProvider {
  NodeIdProvider(LayerCompactor compactor) {
  }

  public Object get(Object node) {
    return node;
  }

  public int getInt(Object node) {
    return ((org.calderio.graphml.h.q) node).d();
  }

  public double getDouble(Object node) {
    return getInt(node);
  }

  public boolean getBool(Object node) {
    return node != null;
  }
}
