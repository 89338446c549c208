package de.caldenia.selection.match;

/**
 * Matcher that selects everything equal.
 *
 */
public final class EqualityMatcher extends Matcher {

  public EqualityMatcher(){
    super("is");
  }

  /**
   * Compares things using the equality of objects (a.equals(b)).
   * Two null inputs match; a single null input never matches.
   */
  public boolean matches(Object a, Object b) {
    // two null objects match, a single null object never does
    if (b == null && a == null) {
      return true;
    } else if (a == null || b == null) {
      return false;
    }

    return a.equals(b);
  }

  /**
   * All instances are interchangeable, so every instance equals every other and shares the
   * constant hash code below.
   */
  public boolean equals(Object o) {
    return o instanceof EqualityMatcher;
  }

  public int hashCode() {
    return 0;
  }
}
