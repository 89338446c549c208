package de.caldenia.util;

/**
 * Two objects in a fixed order.
 */
public interface Pair {

  public Object getFirst();

  public Object getSecond();
}
