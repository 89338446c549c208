// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.BasicStroke;
import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.dh;

/** A line type: a stroke with a width and a dash style (solid, dashed, dotted). */
public class LineType extends BasicStroke {
  protected final byte style;

  protected LineType(float width, int cap, int join, float miter, float[] dash, float phase, byte style) {
    super(width, cap, join, miter, dash, phase);
    this.style = style;
  }

  /** All predefined line types. */
  public static List getLineTypes() {
    List l = new ArrayList();
    for (dh t : dh.ALL) {
      l.add(t);
    }
    return l;
  }
}
