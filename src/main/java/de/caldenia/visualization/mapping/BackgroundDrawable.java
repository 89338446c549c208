package de.caldenia.visualization.mapping;

import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Extrema;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.az;

/**
 * A named drawable painted behind the network in its view (scales, circles, maps, the legend).
 * A network keeps its background drawables by name; layout-specific ones belong to the current
 * layout, the others stay when the layout changes. They are ordered by name.
 */
public abstract class BackgroundDrawable implements az, Comparable<BackgroundDrawable> {

  private final String name;

  /** The area (world coordinates) the drawable's lines lie in. */
  protected Rectangle linesArea;

  /** The area the drawable paints in: the lines area and the margins for the scale labels. */
  protected Rectangle drawingArea;

  /** Distances in pixels between a scale label and its line. */
  protected int marginLabelTop = 5;
  protected int marginLabelLeft = 5;

  protected Color lineColor;

  /** Strokes of the scale lines: solid for the extremes, dashed between them. */
  protected Stroke solid;
  protected Stroke dashed;

  private boolean layoutSpecific = true;

  public BackgroundDrawable(final String name, final Rectangle linesArea) {
    this.name = name;
    this.linesArea = linesArea;
  }

  public String getName() {
    return name;
  }

  public boolean isLayoutSpecific() {
    return layoutSpecific;
  }

  public void setLayoutSpecific(final boolean layoutSpecific) {
    this.layoutSpecific = layoutSpecific;
  }

  /** @return the area the lines lie in, included when the view fits its content */
  public Rectangle2D getLinesArea() {
    return linesArea;
  }

  public Rectangle getBounds() {
    return linesArea.getBounds();
  }

  /** @return whether the drawable is saved with the network */
  public boolean isStorable() {
    return true;
  }

  public int compareTo(final BackgroundDrawable other) {
    return name.compareTo(other.name);
  }

  /** The drawing area is the lines area widened by the given margins. */
  protected void initDrawingArea(final int left, final int top, final int right, final int bottom) {
    drawingArea = new Rectangle(linesArea.x - left, linesArea.y - top, linesArea.width + left + right,
        linesArea.height + top + bottom);
  }

  protected void initStrokes() {
    solid = new BasicStroke(1f);
    dashed = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f);
  }

  /** Reads the line colour from the settings (it may change between paints). */
  protected void initColors() {
    lineColor = ConfigurationManager.getColor("general.backgroundLineColor", Color.LIGHT_GRAY);
  }

  /**
   * The lines of a value axis: values at round steps between the extremes of the values, each with
   * its distance from the end of the axis that belongs to the largest value, as a fraction of the
   * axis length.
   */
  public static class ScaleData {

    /** about this many steps are made between the lowest and the largest value. */
    private static final int STEPS = 5;

    private final BackgroundDrawable drawable;

    private final Extrema extrema;

    private boolean forceMaxScale;

    /** lowest value of the axis. */
    private double low;

    private final List<Double> values = new ArrayList<Double>();

    private final List<Boolean> bounds = new ArrayList<Boolean>();

    private double[] distances = new double[0];

    public ScaleData(final BackgroundDrawable drawable, final Extrema extrema) {
      this.drawable = drawable;
      this.extrema = extrema;
    }

    /** @param force whether the largest value gets a line of its own */
    public void forceMaxScaleEnabled(final boolean force) {
      forceMaxScale = force;
    }

    /**
     * Works out the values that get lines.
     * 
     * @param spanExtrema true: the axis runs from the smallest to the largest value, both with a
     *        line; false: the axis starts at 0
     */
    public void calculateScaleValues(final boolean spanExtrema) {
      values.clear();
      bounds.clear();
      final double max = extrema.getMax();
      low = spanExtrema ? extrema.getMin() : Math.min(0, extrema.getMin());
      if (spanExtrema) {
        add(low, true);
      }
      if (max > low) {
        final double step = roundStep((max - low) / STEPS);
        for (long k = (long) Math.ceil(low / step); k * step <= max; k++) {
          final double value = BigDecimal.valueOf(k).multiply(BigDecimal.valueOf(step)).doubleValue();
          if (!(spanExtrema && value == low) && !((forceMaxScale || spanExtrema) && value == max)) {
            add(value, false);
          }
        }
      }
      if ((forceMaxScale || spanExtrema) && max > low) {
        add(max, true);
      }
    }

    private void add(final double value, final boolean bound) {
      values.add(value);
      bounds.add(bound);
    }

    /** @return 1, 2 or 5 times a power of ten, the nearest above step */
    private static double roundStep(final double step) {
      final double power = Math.pow(10, Math.floor(Math.log10(step)));
      final double mantissa = step / power;
      return (mantissa <= 1 ? 1 : mantissa <= 2 ? 2 : mantissa <= 5 ? 5 : 10) * power;
    }

    /**
     * Works out the distance of each line from the end of the largest value, as a fraction of the
     * axis length.
     * 
     * @param length the length of the axis
     * @param maxMargin room kept free at the end of the largest value
     * @param minMargin room kept free at the end of the lowest value
     * @param withMargins false if the caller keeps the margins free itself (they are ignored here)
     */
    public void calculateDistances(final double length, final double maxMargin, final double minMargin,
        final boolean withMargins) {
      final double max = extrema.getMax();
      distances = new double[values.size()];
      for (int i = 0; i < distances.length; i++) {
        final double fraction = max > low ? (max - values.get(i)) / (max - low) : 0;
        distances[i] = withMargins && length > 0
            ? (maxMargin + fraction * (length - maxMargin - minMargin)) / length : fraction;
      }
    }

    public int size() {
      return values.size();
    }

    public Stroke getStroke(final int i) {
      return bounds.get(i) ? drawable.solid : drawable.dashed;
    }

    public double getDistance(final int i) {
      return distances[i];
    }

    public double getValue(final int i) {
      return values.get(i);
    }
  }
}
