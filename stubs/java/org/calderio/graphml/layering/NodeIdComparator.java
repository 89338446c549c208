// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import java.util.Comparator;

/** Orders nodes by an int value of a node map. */
class NodeIdComparator implements Comparator {
  private final org.calderio.graphml.h.DataProvider order;

  NodeIdComparator(LayerCompactor compactor, org.calderio.graphml.h.DataProvider order) {
    this.order = order;
  }

  public int compare(Object a, Object b) {
    return Integer.compare(order.getInt(a), order.getInt(b));
  }
}
