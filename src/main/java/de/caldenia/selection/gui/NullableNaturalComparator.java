package de.caldenia.selection.gui;

import java.util.Comparator;

/**
 * Compares objects by their natural order, with null before everything else. Numbers compare by
 * value whatever their class, displayed attribute values by their values, and objects that can't
 * be compared with each other by their text.
 */
public class NullableNaturalComparator implements Comparator {

  public int compare(Object o1, Object o2) {
    if (o1 instanceof DisplayableAttributeValue) {
      o1 = ((DisplayableAttributeValue) o1).getValue();
    }
    if (o2 instanceof DisplayableAttributeValue) {
      o2 = ((DisplayableAttributeValue) o2).getValue();
    }
    if (o1 == null || o2 == null) {
      return o1 == null ? (o2 == null ? 0 : -1) : 1;
    }
    if (o1 instanceof Number && o2 instanceof Number) {
      return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
    }
    if (o1 instanceof Comparable && o1.getClass().isInstance(o2)) {
      try {
        return ((Comparable) o1).compareTo(o2);
      } catch (ClassCastException e) {
        // fall back to the text below
      }
    }
    return o1.toString().compareTo(o2.toString());
  }
}
