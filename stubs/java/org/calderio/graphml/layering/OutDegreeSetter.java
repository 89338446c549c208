// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import java.util.Comparator;

/** Orders the edges of a node by their former position (an int of an edge map). */
class OutDegreeSetter implements Comparator {
  private final org.calderio.graphml.h.DataProvider position;

  OutDegreeSetter(LayerCompactor compactor, org.calderio.graphml.h.DataProvider position) {
    this.position = position;
  }

  public int compare(Object a, Object b) {
    return Integer.compare(position.getInt(a), position.getInt(b));
  }
}
