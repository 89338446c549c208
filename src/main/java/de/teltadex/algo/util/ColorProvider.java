package de.teltadex.algo.util;

import java.awt.Color;

/**
 * Turns colour texts into colours.
 */
public class ColorProvider {

  /**
   * @param hex six hexadecimal digits rrggbb, without a leading '#'
   * @return the colour
   */
  public Color hexToColor(final String hex) {
    return new Color(Integer.parseInt(hex, 16));
  }
}
