/*
 * Paints a grid of scale lines with optional value labels behind a status layout. The constructor
 * picks the axis type from the orientation and reserves margin space through initDrawingArea. It
 * then builds a ScaleData from the model's extrema, whose distances span the drawing area's height
 * or width. A drawable can be linked to another one with setPreviousDrawable, and getXScale and
 * getYScale then take the missing axis from that link, so two drawables of opposite orientation
 * together give lines in both directions. paint draws vertical lines from the X scale and
 * horizontal lines from the Y scale, and skips any axis that has no scale.
 */
package de.caldenia.visualization.mapping.status;

import de.caldenia.util.ConfigurationManager;
import de.caldenia.visualization.mapping.BackgroundDrawable;
import de.caldenia.visualization.mapping.ProminenceModel;
import de.caldenia.visualization.mapping.Visualization.Orientation;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class StatusBackgroundDrawable extends BackgroundDrawable {

  /**
   * Selects which margins initDrawingArea reserves: X_AXIS reserves the bottom, Y_AXIS the left,
   * BOTH_AXIS both.
   */
  public enum AxisTyp {
    X_AXIS,
    Y_AXIS,
    BOTH_AXIS
  }

  private final ScaleData scale;

  /**
   * Drawable of the other orientation, set after construction; getXScale and getYScale read its
   * scale.
   */
  private StatusBackgroundDrawable otherDrawable;

  private final AxisTyp type;

  private final Orientation orientation;

  private final ProminenceModel model;

  /**
   * initDrawingArea sets this to 25 px and leftMargin to 40 px. Besides shaping the drawing area,
   * both shorten grid lines whose label is skipped.
   */
  private int bottomMargin;

  private int leftMargin;

  public StatusBackgroundDrawable(final String id, final Rectangle bounds,
      final Orientation orientation, final ProminenceModel model) {
    super(id, bounds);
    this.model = model;
    this.orientation = orientation;

    if (otherDrawable != null && !otherDrawable.getOrientation().equals(orientation)) {
      type = AxisTyp.BOTH_AXIS;
    } else {
      switch (orientation) {
        case LEFT_RIGHT:
          type = AxisTyp.X_AXIS;
          break;
        case BOTTOM_TOP:
          type = AxisTyp.Y_AXIS;
          break;
        default:
          type = null;
          break;
      }
    }

    // initDrawingArea needs type, which is fixed above, and the scale distances below are measured
    // over the drawingArea it prepares, so this order matters.
    initStrokes();
    initDrawingArea();

    scale = new ScaleData(this, this.model.getExtrema());
    scale.forceMaxScaleEnabled(true);
    // Scale values are computed before distances. The distances span the drawing area height for
    // BOTTOM_TOP and its width for LEFT_RIGHT.
    scale.calculateScaleValues(true);
    switch (orientation) {
      case BOTTOM_TOP:
        scale.calculateDistances(drawingArea.getHeight(), 0, 0, true);
        break;
      case LEFT_RIGHT:
        scale.calculateDistances(drawingArea.getWidth(), 0, 0, true);
        break;
    }

  }

  public void setPreviousDrawable(final StatusBackgroundDrawable d) {
    otherDrawable = d;
  }

  public StatusBackgroundDrawable getPreviousDrawable() {
    return otherDrawable;
  }

  @Override
  public void paint(final Graphics2D g) {
    initColors();

    g.setColor(lineColor);

    drawVerticalLines(g);
    drawHorizontalLines(g);
  }

  private void drawVerticalLines(final Graphics2D g) {
    ScaleData xScale = getXScale();
    if (xScale == null) {
      return;
    }

    final boolean paintScaleValues =
        ConfigurationManager.getConfig().getBoolean("general.paintScaleValues", true);

    // Each label gets a fixed 50 px horizontal slot, or no slot when labels are turned off.
    final int charWidth = paintScaleValues ? 50 : 0;

    final int y = drawingArea.y;
    final int height = drawingArea.height;

    int lastDrawnX = Integer.MIN_VALUE;
    for (int i = 0; i < xScale.size(); i++) {
      g.setStroke(xScale.getStroke(i));
      // Distance 0 maps to the right edge of linesArea and larger distances move left. With x 15,
      // width 375 and distance 0.4: 390 - 150 = 240.
      int x = (int) (linesArea.getMaxX() - xScale.getDistance(i) * linesArea.getWidth());

      // A line left of lastDrawnX + charWidth would crowd the previous label, so it stops
      // bottomMargin short and gets no label. Example: last label at 200, x 230 < 250, so the line
      // is shortened.
      if (x < lastDrawnX + charWidth) {
        g.drawLine(x, y, x, y + height - bottomMargin);
      } else if (i == xScale.size() - 2 && Math.abs(linesArea.getMaxX() - x) < charWidth) {
        g.drawLine(x, y, x, y + height);
      } else {
        g.drawLine(x, y, x, y + height);
        if (paintScaleValues) {
          drawVerticalLabel(g, Double.toString(xScale.getValue(i)), x, true);
        }
        lastDrawnX = x;
      }
    }
  }

  private void drawHorizontalLines(final Graphics2D g) {
    ScaleData yScale = getYScale();
    if (yScale == null) {
      return;
    }

    final boolean paintScaleValues =
        ConfigurationManager.getConfig().getBoolean("general.paintScaleValues", true);

    // Label spacing is twice the font height.
    final int charHeight = paintScaleValues ? g.getFontMetrics().getHeight() * 2 : 0;

    final int x = drawingArea.x;
    final int width = drawingArea.width;
    int lastDrawnY = Integer.MAX_VALUE;
    for (int i = 0; i < yScale.size(); i++) {
      g.setStroke(yScale.getStroke(i));
      // Distance 0 maps to the top of linesArea and larger distances move down.
      final int y = (int) (linesArea.getMinY() + (yScale.getDistance(i) * linesArea.getHeight()));
      // A line whose y exceeds lastDrawnY - charHeight starts leftMargin in from the left and gets
      // no label. Example: lastDrawnY 300, charHeight 30, y 280 > 270, so the line is shortened.
      if (y > lastDrawnY - charHeight) {
        g.drawLine(x + leftMargin, y, x + width, y);
      } else if (i == yScale.size() - 2 && Math.abs(linesArea.getMinY() - y) < charHeight) {
        g.drawLine(x, y, x + width, y);
      } else {
        g.drawLine(x, y, x + width, y);
        if (paintScaleValues) {
          drawHorizontalLabel(g, Double.toString(yScale.getValue(i)), y, true);
        }
        lastDrawnY = y;
      }
    }
  }

  private void drawVerticalLabel(final Graphics2D g, final String label,
      final int x, final boolean rightSide) {
    // With rightSide the text starts marginLabelLeft right of the line; otherwise it starts a
    // further 40 px to the left. The baseline sits marginLabelTop above the drawing area's bottom.
    g.drawString(label, x + (rightSide ? marginLabelLeft : -marginLabelLeft - 40),
        (int) drawingArea.getMaxY() - marginLabelTop);
  }

  private void drawHorizontalLabel(final Graphics2D g, final String label,
      final int y, final boolean aboveLine) {
    // Above the line the baseline is marginLabelTop higher than y. Below it, the baseline is
    // marginLabelTop plus one font height lower.
    final int labelOffset = aboveLine ? -marginLabelTop : marginLabelTop
        + g.getFontMetrics().getHeight();
    g.drawString(label, (int) drawingArea.getMinX() + marginLabelLeft, y + labelOffset);
  }

  /**
   * The margins are stored in fields first, so the line drawing can reuse them.
   */
  protected void initDrawingArea() {
    bottomMargin = 25;
    leftMargin = 40;
    switch (type) {
      case X_AXIS:
        initDrawingArea(0, 0, 0, bottomMargin);
        break;
      case Y_AXIS:
        initDrawingArea(leftMargin, 0, 0, 0);
        break;
      case BOTH_AXIS:
        initDrawingArea(leftMargin, 0, 0, bottomMargin);
        break;
    }
  }

  public Orientation getOrientation() {
    return orientation;
  }

  /**
   * Returns this drawable's scale when it is horizontal, or else the linked drawable's scale when
   * that one is horizontal. A null result makes drawVerticalLines draw nothing.
   */
  protected ScaleData getXScale() {
    if (Orientation.LEFT_RIGHT.equals(orientation)) {
      return scale;
    } else if (otherDrawable != null
        && Orientation.LEFT_RIGHT.equals(otherDrawable.getOrientation())) {
      return otherDrawable.scale;
    } else {
      return null;
    }
  }

  /**
   * Mirrors getXScale for BOTTOM_TOP. A null result makes drawHorizontalLines draw nothing.
   */
  protected ScaleData getYScale() {
    if (Orientation.BOTTOM_TOP.equals(orientation)) {
      return scale;
    } else if (otherDrawable != null
        && Orientation.BOTTOM_TOP.equals(otherDrawable.getOrientation())) {
      return otherDrawable.scale;
    } else {
      return null;
    }
  }

}
