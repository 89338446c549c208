package de.caldenia.selection.match;

/**
 * Filter which compares object so some reference based on a {@link Matcher}.
 *
 */
public class MatcherFilter extends ValueFilter {

  private final Matcher match;
  private final Object referenceValue;

  /**
   * Creates a new filter
   *
   * @param match          the matcher to compare with
   * @param referenceValue the reference value to match the objects with
   */
  public MatcherFilter(Matcher match, Object referenceValue) {
    this.referenceValue = referenceValue;
    this.match = match;
  }

  /**
   * Gives the used matching operator/criterion
   *
   * @return the matching criterion
   */
  public Matcher getMatch() {
    return match;
  }

  /**
   * Gives the reference value
   *
   * @return the reference value to compare to
   */
  public Object getReferenceValue() {
    return referenceValue;
  }

  /**
   * The filtered object is always the input and the stored value the reference; the order matters
   * for asymmetric matchers such as "starts with" or "darker than".
   */
  public boolean accept(Object o) {
    return match.matches(o, referenceValue);
  }

}
