package de.teltadex.algo.utils;

import java.util.Arrays;

/**
 * Array helpers.
 */
public final class Helper4Array {

  private Helper4Array() {
  }

  /**
   * @return the index of the first element that is the given object (or equals it), -1 if none is
   */
  public static int contains(final Object[] array, final Object o) {
    for (int i = 0; i < array.length; i++) {
      if (array[i] == o || (o != null && o.equals(array[i]))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @return the elements from index from to the end (empty if from is the length or beyond)
   */
  public static String[] subArray(final String[] array, final int from) {
    return Arrays.copyOfRange(array, Math.min(from, array.length), array.length);
  }
}
