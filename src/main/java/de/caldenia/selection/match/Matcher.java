package de.caldenia.selection.match;

/**
 * Base class for all matchers. Matchers should be named
 * such that the grammar "attr" "matchername" "value" for certain attr's
 * and values makes sense.
 *
 */
public abstract class Matcher {

  /**
   * Also returned by toString, so string conversion yields the word used in the "attr name value"
   * phrase.
   */
  private final String name;

  protected Matcher(String name) {
    this.name = name;
  }

  /**
   * Checks whether input and reference objects match
   * meaning that they meet the given criterion.
   */
  public abstract boolean matches(Object input, Object reference);

  /**
   * Returns the name used for this matcher
   */
  public String getName() {
    return name;
  }

  public String toString() {
    return getName();
  }

}
