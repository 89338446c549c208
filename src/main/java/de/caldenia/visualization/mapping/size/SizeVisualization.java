package de.caldenia.visualization.mapping.size;

import de.caldenia.gui.util.LineStroke;
import de.caldenia.util.Extrema;
import de.caldenia.visualization.mapping.MappingAlgorithm;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Maps the weight onto a size of the nodes or links: the size is the value times the scale. With
 * scale 0 (automatic) the scale is chosen so that the largest value gets the largest size of the
 * property. Sizes below the smallest size of the property are raised to it; items without a value
 * keep their size.
 */
public abstract class SizeVisualization extends MappingAlgorithm {

  /** The size a visualization changes, with its smallest size and its largest automatic size. */
  public enum SizeProperty {
    NODE_WIDTH(10, 80), NODE_HEIGHT(10, 80), NODE_AREA(10, 80), NODE_LABEL_SIZE(8, 24),
    EDGE_WIDTH(1, 10), EDGE_LABEL_SIZE(8, 24);

    final double minimum;
    final double maximum;

    SizeProperty(final double minimum, final double maximum) {
      this.minimum = minimum;
      this.maximum = maximum;
    }
  }

  /** room kept around the label when a node adapts to its label. */
  private static final double LABEL_INSET = 10;

  private final SizeProperty property;

  private double scale;

  private boolean labelAdaption;

  protected SizeVisualization(final SizeProperty property) {
    this.property = property;
  }

  /** @param scale the factor from value to size, 0 for automatic */
  public void setScale(final double scale) {
    this.scale = scale;
  }

  /** @param labelAdaption whether nodes take the size of their labels instead */
  public void setLabelAdaption(final boolean labelAdaption) {
    this.labelAdaption = labelAdaption;
  }

  @Override
  protected void doLayoutStatic() {
    final boolean onNodes = property.name().startsWith("NODE");
    final Object[] items = onNodes ? getNodes() : getEdges();
    if (labelAdaption && onNodes && property != SizeProperty.NODE_LABEL_SIZE) {
      for (final Object node : items) {
        final eW r = network.getGraph2D().getRealizer((q) node);
        setNodeSize(r, r.getLabel().getWidth() + LABEL_INSET, r.getLabel().getHeight() + LABEL_INSET);
      }
      return;
    }
    final Extrema extrema = new Extrema();
    for (final Object item : items) {
      if (getValue(item) != null) {
        extrema.add(toSizeValue(getDouble(item)));
      }
    }
    final double factor = scale > 0 ? scale
        : extrema.getMax() > 0 ? property.maximum / extrema.getMax() : 0;
    for (final Object item : items) {
      if (getValue(item) != null) {
        setSize(item, Math.max(property.minimum, toSizeValue(getDouble(item)) * factor));
      }
    }
  }

  /** @return the value the size is proportional to (negative values count as 0) */
  protected double toSizeValue(final double value) {
    return Math.max(0, value);
  }

  private void setSize(final Object item, final double size) {
    if (item instanceof q) {
      final eW r = network.getGraph2D().getRealizer((q) item);
      switch (property) {
        case NODE_WIDTH:
          setNodeSize(r, size, r.getHeight());
          break;
        case NODE_HEIGHT:
          setNodeSize(r, r.getWidth(), size);
          break;
        case NODE_LABEL_SIZE:
          r.getLabel().setFontSize((int) Math.round(size));
          break;
        default:
          setNodeSize(r, size, size);
      }
    } else {
      final aB r = network.getGraph2D().getRealizer((d) item);
      if (property == SizeProperty.EDGE_WIDTH) {
        LineStroke.setLineWidth(r, size);
      } else {
        r.getLabel().setFontSize((int) Math.round(size));
      }
    }
  }

  /** sets the size of a node, keeping its centre. */
  private static void setNodeSize(final eW r, final double width, final double height) {
    final double cx = r.getCenterX();
    final double cy = r.getCenterY();
    r.setSize(width, height);
    r.setCenter(cx, cy);
  }

  public String getName() {
    return "Size";
  }

  public String getLevel() {
    return "Level.Size";
  }

  public String getProperty() {
    return "Property." + property;
  }
}
