// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.BasicStroke;

import org.calderio.graphml.view.LineType;

/** Line type: solid (a..g, width 1..7), dashed (h..l, width 1..5), dotted (m..q, width 1..5). */
public class dh extends LineType {
  public static final dh a = make(1, (byte) 0), b = make(2, (byte) 0), c = make(3, (byte) 0), d = make(4, (byte) 0),
      e = make(5, (byte) 0), f = make(6, (byte) 0), g = make(7, (byte) 0);
  public static final dh h = make(1, (byte) 1), i = make(2, (byte) 1), j = make(3, (byte) 1), k = make(4, (byte) 1),
      l = make(5, (byte) 1);
  public static final dh m = make(1, (byte) 2), n = make(2, (byte) 2), o = make(3, (byte) 2), p = make(4, (byte) 2),
      q = make(5, (byte) 2);
  public static final dh[] ALL = {a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q};

  private dh(float width, int cap, int join, float miter, float[] dash, float phase, byte style) {
    super(width, cap, join, miter, dash, phase, style);
  }

  private static dh make(float w, byte style) {
    float[] dash = style == 1 ? new float[] {3 * w, 3 * w} : style == 2 ? new float[] {w, 2 * w} : null;
    return new dh(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f, style);
  }

  /** The line type with the given attributes; a predefined one if it is equal. */
  public static dh a(float width, int cap, int join, float miter, float[] dash, float phase) {
    byte style = dash == null ? (byte) 0 : dash.length > 0 && dash[0] > width ? (byte) 1 : (byte) 2;
    dh t = new dh(width, cap, join, miter, dash, phase, style);
    for (dh x : ALL) {
      if (x.equals(t)) {
        return x;
      }
    }
    return t;
  }

  /** The line type of the given width and style (0 solid, 1 dashed, 2 dotted). */
  public static dh a(int width, byte style) {
    for (dh x : ALL) {
      if (x.style == style && x.getLineWidth() == width) {
        return x;
      }
    }
    return make(width, style);
  }

  /** The dash style: 0 solid, 1 dashed, 2 dotted. */
  public byte a() {
    return style;
  }
}
