/*
 * Immutable pair that equals any Pair whose two items are equal in the same order, with null items
 * allowed.
 */
package de.caldenia.util;

public class GeneralPair implements Pair, Cloneable {

  private final Object first;
  private final Object second;

  public GeneralPair(Object f, Object s) {
    first = f;
    second = s;
  }
  
  public GeneralPair(Pair pair) {
    this(pair.getFirst(), pair.getSecond());
  }

  public Object getFirst() {
    return first;
  }

  public Object getSecond() {
    return second;
  }

  public synchronized boolean equals(Object o) {
    if (o == null)
      return false;

    synchronized (o) {
      if (!(o instanceof Pair))
        return false;
      Pair p = (Pair) o;

      return (equalItems(first, p.getFirst()) && equalItems(second,
          p.getSecond()));
    }
  }

  public synchronized Object clone() {
    // Copies only the references, so both pairs share the same item objects.
    return new GeneralPair(first, second);
  }

  public int hashCode() {
    // For example, first "a" and second null give 31 * 97 + 0 = 3007, so swapped items usually
    // hash differently.
    return 31 * getHashCode(first) + getHashCode(second);
  }

  private int getHashCode(Object o) {
    return (o == null ? 0 : o.hashCode());
  }

  public String toString() {
    return "(" + first + ", " + second + ")";
  }

  private static boolean equalItems(Object o1, Object o2) {
    return (o1 == null ? o2 == null : o1.equals(o2));
  }

}
