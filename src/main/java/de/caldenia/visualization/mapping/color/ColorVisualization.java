package de.caldenia.visualization.mapping.color;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.util.Extrema;
import de.caldenia.visualization.mapping.EdgeVisualization;
import de.caldenia.visualization.mapping.MappingAlgorithm;

import java.awt.Color;

import org.calderio.graphml.h.b;

/**
 * Colours the nodes or links (or parts of them) by the weight through a colour scheme: a gradient
 * over the range of a numeric weight, or a colour per value. Items without a value get the colour
 * for missing values; items whose value the scheme leaves out keep their colour.
 */
public abstract class ColorVisualization extends MappingAlgorithm {

  private final String property;

  private Coloring coloring = new TriColorGradient(Color.BLUE, Color.WHITE, Color.RED, 0.5f);

  private Color undefinedColor = Color.LIGHT_GRAY;

  protected ColorVisualization(final String property) {
    this.property = property;
  }

  public String getLevel() {
    return "Level.Color";
  }

  public String getProperty() {
    return property;
  }

  public void setColoring(final Coloring coloring) {
    this.coloring = coloring;
  }

  /** Colours from c1 (smallest value) to c2 (largest value). */
  public void setBicolor(final Color c1, final Color c2) {
    final Color middle = new Color((c1.getRed() + c2.getRed()) / 2, (c1.getGreen() + c2.getGreen()) / 2,
        (c1.getBlue() + c2.getBlue()) / 2, (c1.getAlpha() + c2.getAlpha()) / 2);
    coloring = new TriColorGradient(c1, middle, c2, 0.5f);
  }

  /** The colour of items without a value; null leaves them as they are. */
  public void setUndefinedColor(final Color undefinedColor) {
    this.undefinedColor = undefinedColor;
  }

  @Override
  protected void doLayoutStatic() {
    final Object[] items = this instanceof EdgeVisualization ? getEdges() : getNodes();
    final boolean numeric = weight == null || AttributeCategory.Number.contains(weight.getType());
    final Extrema extrema = new Extrema();
    if (numeric) {
      for (final Object item : items) {
        if (getValue(item) != null) {
          extrema.add(getDouble(item));
        }
      }
    }
    // the colours are worked out first and set afterwards
    final b colors = createMap();
    try {
      for (final Object item : items) {
        final Object value = getValue(item);
        if (value == null) {
          colors.set(item, undefinedColor);
        } else {
          final float ratio = numeric ? (float) extrema.getRatio(getDouble(item)) : 0f;
          colors.set(item, coloring.getColor(DiscreteColoring.getFormattedString(value), ratio));
        }
      }
      for (final Object item : items) {
        final Color color = (Color) colors.get(item);
        if (color != null) {
          setColor(item, color);
        }
      }
    } finally {
      disposeMap(colors);
    }
  }

  /** @return a node or link map for the items this visualization colours */
  protected abstract b createMap();

  protected abstract void disposeMap(b map);

  protected abstract void setColor(Object item, Color color);
}
