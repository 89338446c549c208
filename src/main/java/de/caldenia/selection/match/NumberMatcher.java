package de.caldenia.selection.match;

import de.caldenia.util.ConfigurationManager;

public class NumberMatcher extends Matcher {

  /**
   * Half a unit in the last configured decimal place. With 2 places this is 0.005, so 1.234 and
   * 1.236 (difference 0.002) count as equal.
   */
  private static final double epsilon = (0.5 * Math.pow(10, -ConfigurationManager.getDecimalPlaces()));

  private final boolean isLess;
  private final boolean isEqual;
  private final boolean isGreater;

  /**
   * @param isLess    if true, return true on accept(o), when o is smaller than the comparison value.
   * @param isEqual   if true, return true on accept(o), when o is equal the comparison value.
   * @param isGreater if true, return true on accept(o), when o is greater than the comparison
   *                  value.
   */
  public NumberMatcher(boolean isLess, boolean isEqual, boolean isGreater) {
    super(getName(isLess, isEqual, isGreater));
    this.isLess = isLess;
    this.isEqual = isEqual;
    this.isGreater = isGreater;
  }

  public boolean isEqual() {
    return isEqual;
  }

  public boolean isGreater() {
    return isGreater;
  }

  public boolean isLess() {
    return isLess;
  }

  public boolean matches(Number input, Number reference) {
    double val1 = input.doubleValue();
    double val2 = reference.doubleValue();

    // The strict comparisons use no tolerance, so values within epsilon of each other still match
    // "<", ">" and "!=".
    if (isLess && val1 < val2) {
      return true;
    }
    if (isGreater && val1 > val2) {
      return true;
    }
    // NaN never matches: every comparison with it is false, and so is the tolerance test.
    if (isEqual) {
      double whatever = val1 - val2;
      whatever = whatever < 0 ? -whatever : whatever;
      return whatever < epsilon;
    }

    return false;
  }

  /**
   * Names follow the three flags; all three set gives "always true" and none gives "always false".
   */
  private static String getName(boolean isLess, boolean isEqual, boolean isGreater) {
    if (isEqual) {
      if (isLess && isGreater) {
        return "always true";
      }

      if (isLess) {
        return "<=";
      }

      if (isGreater) {
        return ">=";
      }

            return "=";

    } else {
      if (isLess && isGreater) {
        return "!=";
      }

      if (isLess) {
        return "<";
      }

      if (isGreater) {
        return ">";
      }

      return "always false";
    }
  }

  public boolean matches(Object input, Object a){
    return matches((Number) input, (Number) a);
  }

}
