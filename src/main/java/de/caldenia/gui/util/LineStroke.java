package de.caldenia.gui.util;

import java.awt.BasicStroke;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.dh;

/**Offers function to create Line types with different visual properties
 *
 */
public class LineStroke {

  public static final float MINIMUM_WIDTH = 1.0f;
  public static final float MAXIMUM_WIDTH = 20.0f;
  public static final int JOIN = BasicStroke.JOIN_MITER;
  public static final float MITER_LIMIT = 1.45f;

  /**Get the required dash array for a broken stroke
   */
  public static float[] getDash(LineStyle l, float f) {
    switch (l) {
    case DOTTED:
      // The zero-length dash is drawn only by its cap, which extends half the width on each side,
      // so each dot is f long.
      return new float[] { 0, 2 * f };
    case ROUND_DOTTED:
      return new float[] { 0, 2 * f };
    case DASHED:
      return new float[] { 5 * f, 3 * f };
    case ROUND_DASHED:
      return new float[] { 5 * f, 3 * f };
    default:
      return null;
    }
  }

  /**Get the required cap style for the stroke
   */
  public static int getCap(LineStyle l) {
    switch (l) {
    case DOTTED:
      return BasicStroke.CAP_SQUARE;
    case ROUND_DOTTED:
      return BasicStroke.CAP_ROUND;
    case DASHED:
      return BasicStroke.CAP_SQUARE;
    case ROUND_DASHED:
      return BasicStroke.CAP_ROUND;
    default:
      return BasicStroke.CAP_SQUARE;
    }
  }

  /**Get the required starting phase for the dash array
   */
  public static float getDashPhase(LineStyle l, float f) {
    // The phase shifts where the pattern starts. A width of 2 gives 2 for dotted and 5 for dashed.
    switch (l) {
    case DOTTED:
      return f;
    case ROUND_DOTTED:
      return f;
    case DASHED:
      return f * 2.5f;
    case ROUND_DASHED:
      return f * 2.5f;
    default:
      return 0;
    }
  }

  /**Attempt to determine the needed dash-pattern for a given stroke
   */
  public static LineStyle guessStyle(dh l) {
    float[] dash = l.getDashArray();
    if (dash == null) {
      return LineStyle.CONTINUOUS;
    } else {
      if (dash[0] == 0) {
        return l.getEndCap() == BasicStroke.CAP_ROUND ? LineStyle.ROUND_DOTTED
            : LineStyle.DOTTED;
      } else {
        return l.getEndCap() == BasicStroke.CAP_ROUND ? LineStyle.ROUND_DASHED
            : LineStyle.DASHED;
      }
    }
  }

  /**
   * @param width
   *                stroke-width
   * @param style
   *                the style of the dashed pattern
   * @return a lineType with the specified parameters
   */
  public static dh getLineType(float width, LineStyle style) {
    dh lineType = dh.a(width, getCap(style), JOIN,
        MITER_LIMIT, getDash(style, width), getDashPhase(style, width));
    return lineType;
  }

  /**
   * Utility function to set the width of an edgeRealizer to a given value,
   * leaving other properties unchanged
   *
   * @param er
   *                the edgeRealizer to be changed
   * @param newWidth
   *                new width for this edgeRealizer
   */
  public static void setLineWidth(aB er, double newWidth) {
    // The stroke is rebuilt from the guessed style, so any dash pattern, cap or join not produced
    // by getLineType is replaced.
    er.setLineType(getLineType((float) newWidth, guessStyle(er
        .getLineType())));
  }

  /**
   * Utility function to set the style of an edgeRealizer to a given value,
   * leaving other properties unchanged
   *
   * @param er
   *                the edgeRealizer to be changed
   * @param style
   *                new lineStyle for this edgeRealizer
   */
  public static void setLineStyle(aB er, LineStyle style) {
    // Only the width is kept; cap, dash and phase follow the new style.
    er.setLineType(getLineType(er.getLineType().getLineWidth(), style));
  }

  /**
   * Utility function to set the width and style of an edgeRealizer to given
   * values
   *
   * @param er
   *                the edgeRealizer to be changed
   * @param style
   *                new lineStyle for this edgeRealizer
   * @param newWidth
   *                new width for this edgeRealizer
   */
  public static void setLine(aB er, LineStyle style,
      double newWidth) {
    er.setLineType(getLineType((float) newWidth, style));
  }

  /**
   * @return an array with all available styles
   */
  public static dh[] getAvailableStyles() {
    return allStrokes;
  }

  private static final float STD_WIDTH = 5.0f;

  /**
   * Order: continuous, dashed, round dashed, dotted, round dotted, all at width 5. Built during
   * class initialization, which only reads the constants declared above.
   */
  private static final dh[] allStrokes = new dh[] {
      getLineType(STD_WIDTH, LineStyle.CONTINUOUS),
      getLineType(STD_WIDTH, LineStyle.DASHED),
      getLineType(STD_WIDTH, LineStyle.ROUND_DASHED),
      getLineType(STD_WIDTH, LineStyle.DOTTED),
      getLineType(STD_WIDTH, LineStyle.ROUND_DOTTED) };

  public static float getStandardWidth() {
    return STD_WIDTH;
  }

  /**
   * Lists all available stroke styles
   * 
   */
  public enum LineStyle {
    /**solid continuous line*/
    CONTINUOUS,
    /**dashes instead of a line*/
    DASHED,
    /**dashes instead of a line. The endpoints of the dashes have rounded caps*/
    ROUND_DASHED,
    /**dots instead of a line*/
    DOTTED,
    /**dots instead of a line. The dots have rounded caps*/
    ROUND_DOTTED;
  }

}
