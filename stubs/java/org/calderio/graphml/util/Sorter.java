// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

import java.util.Comparator;
import java.util.List;

/** Sorts lists; a null comparator means the natural order of the elements. */
public final class Sorter {
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void sort(List list, Comparator c) {
    list.sort(c == null ? Comparator.naturalOrder() : c);
  }
}
