package de.caldenia.visualization.mapping.color;

import de.caldenia.attributes.Helper4Attributes;

import java.awt.Color;
import java.util.Map;

/**
 * A colour for each value, given as a map from the value as text to its colour. Values that are not
 * in the map get no colour.
 */
public class DiscreteColoring implements Coloring {

  private final Map colors;

  public DiscreteColoring(final Map colors) {
    this.colors = colors;
  }

  public Color getColor(final String value, final float ratio) {
    return (Color) colors.get(value);
  }

  /**
   * @return the text a value is known by in colour maps (whole numbers without fraction)
   */
  public static String getFormattedString(final Object value) {
    return Helper4Attributes.convertToString(value);
  }
}
