// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.orthogonal;

import java.util.TreeSet;
import org.calderio.graphml.h.q;

/** Renumbers layer indices without gaps. */
public class OrthogonalSizer {
  /**
   * @return the number of layers; normalized gets each node's layer from 0 on, in the order of
   *         its layer in layers
   */
  public int normalize(org.calderio.graphml.h.i graph, org.calderio.graphml.h.DataProvider layers,
      org.calderio.graphml.h.b normalized) {
    TreeSet<Integer> used = new TreeSet<Integer>();
    for (q v : graph.getNodeArray()) {
      used.add(layers.getInt(v));
    }
    for (q v : graph.getNodeArray()) {
      normalized.setInt(v, used.headSet(layers.getInt(v)).size());
    }
    return used.size();
  }
}
