// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Background renderer of a view: fills the visible area with a colour. */
public class M {
  private Color color = Color.WHITE;

  /** Sets the background colour. */
  public void a(Color c) {
    color = c;
  }

  /** Fills the area (view coordinates). */
  public void paint(Graphics2D g, Rectangle area) {
    g.setColor(color);
    g.fill(area);
  }
}
