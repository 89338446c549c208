package de.caldenia.visualization.mapping.color;

import java.awt.Color;

/**
 * A colour scheme: gives the colour of a value, either by the value itself (discrete schemes) or by
 * its relative position between the smallest and the largest value (gradients).
 */
public interface Coloring {

  /**
   * @param value the value as text (see {@link DiscreteColoring#getFormattedString(Object)})
   * @param ratio the relative position of the value, 0 for the smallest and 1 for the largest
   * @return the colour, or null if the value gets none
   */
  Color getColor(String value, float ratio);
}
