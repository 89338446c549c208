// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import java.util.Comparator;

/** Orders constraint records by rank, highest first. */
class ConstraintComparator implements Comparator {
  public int compare(Object a, Object b) {
    return Integer.compare(((EdgeRecord) b).rank(), ((EdgeRecord) a).rank());
  }
}
