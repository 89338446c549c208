// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

import java.util.Arrays;
import java.util.Comparator;

/** Sorts node arrays. */
public final class NodeSorter {
  @SuppressWarnings("unchecked")
  public static void sort(Object[] nodes, Comparator c) {
    Arrays.sort(nodes, c);
  }
}
