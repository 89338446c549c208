// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import java.util.Comparator;
import org.calderio.graphml.base.DataMap;

/** Orders edges by their weight (int), heaviest first. */
class EdgeWeightComparator implements Comparator {
  private final DataMap weights;

  EdgeWeightComparator(DataMap weights) {
    this.weights = weights;
  }

  public int compare(Object a, Object b) {
    return Integer.compare(weights.getInt(b), weights.getInt(a));
  }
}
