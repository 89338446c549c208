package de.teltadex.algo.utils;

import java.awt.Color;

/**
 * Colour helpers.
 */
public final class Helper4Colors {

  private Helper4Colors() {
  }

  /**
   * @return the red, green and blue components separated by blanks, e.g. "255 128 0"
   */
  public static String toRGBString(final Color color) {
    return color.getRed() + " " + color.getGreen() + " " + color.getBlue();
  }
}
