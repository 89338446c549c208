package de.teltadex.algo.utils;

/**
 * String helpers.
 */
public final class Helper4Strings {

  private Helper4Strings() {
  }

  /**
   * @return the parts joined by the separator; a null part is written as "null"
   */
  public static String join(final String[] parts, final String separator) {
    final StringBuilder result = new StringBuilder();
    for (int i = 0; i < parts.length; i++) {
      if (i > 0) {
        result.append(separator);
      }
      result.append(parts[i]);
    }
    return result.toString();
  }
}
