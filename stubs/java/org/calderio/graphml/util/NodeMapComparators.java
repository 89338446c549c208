// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

import java.util.Comparator;
import org.calderio.graphml.h.DataProvider;

/** Comparators that order nodes by the (double) values of a map, read at comparison time. */
public final class NodeMapComparators {
  public static Comparator<Object> create(final DataProvider map) {
    return (a, b) -> Double.compare(map.getDouble(a), map.getDouble(b));
  }
}
