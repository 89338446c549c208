package de.caldenia.selection.match;

import java.awt.Color;

/**
 * Matchers for {@link Color}s.
 *
 */
public abstract class ColorMatcher extends Matcher {

  ColorMatcher(String name) {
    super(name);
  }

  /**
   * Returns true iff the brightness of the input color is not greater than the one of the reference
   * color.
   * This calculates the brightness as HSB-value of the color and then just compares.
   */
  public static ColorMatcher darkerMatch = new ColorMatcher("darker than") {
    // Compares only HSB brightness, which is max(r, g, b) / 255; alpha is ignored. Pure red (255,
    // 0, 0) and white both give 1.0, so each counts as darker than the other.
    public boolean matches(Color input, Color reference) {
      // two null colors match, a single null color never does
      if (reference == null && input == null) {
        return true;
      } else if (input == null || reference == null) {
        return false;
      }

      float[] inputHSB = Color.RGBtoHSB(input.getRed(), input.getGreen(), input.getBlue(), null);
      float[] referenceHSB = Color.RGBtoHSB(reference.getRed(), reference.getGreen(), reference.getBlue(), null);

      return inputHSB[2] <= referenceHSB[2];
    }

    public boolean matches(Object a, Object b) {
      return matches((Color) a, (Color) b);
    }
  };

  /**
   * Returns true iff the brightness of the input color is not less than the one of the reference
   * color.
   * This calculates the brightness as HSB-value of the color and then just compares.
   */
  public static ColorMatcher brighterMatch = new ColorMatcher("brighter than") {
    // Equal brightness matches both here and in darkerMatch, so red (255, 0, 0) also counts as
    // brighter than white.
    public boolean matches(Color input, Color reference) {
      // two null colors match, a single null color never does
      if (reference == null && input == null) {
        return true;
      } else if (input == null || reference == null) {
        return false;
      }

      float[] inputHSB = Color.RGBtoHSB(input.getRed(), input.getGreen(), input.getBlue(), null);
      float[] referenceHSB = Color.RGBtoHSB(reference.getRed(), reference.getGreen(), reference.getBlue(), null);

      return inputHSB[2] >= referenceHSB[2];
    }

    public boolean matches(Object a, Object b) {
      return matches((Color) a, (Color) b);
    }
  };
}
