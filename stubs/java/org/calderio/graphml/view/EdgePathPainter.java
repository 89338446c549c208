// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/** Paints the path of a configurable edge realizer. */
public class EdgePathPainter {
  /** Paints the path. */
  public void paint(EdgeRealizer er, Graphics2D g, GeneralPath path, boolean selected) {
    renderPath(er, g, path, selected);
  }

  /** Draws the path in the realizer's colour and line type. */
  protected void renderPath(EdgeRealizer er, Graphics2D g, GeneralPath path, boolean selected) {
    g.setColor(er.getLineColor() == null ? Color.BLACK : er.getLineColor());
    g.setStroke(er.getLineType() == null ? new BasicStroke(1f) : er.getLineType());
    g.draw(path);
  }
}
