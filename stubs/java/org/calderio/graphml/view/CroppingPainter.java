// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;

/** A label painter that crops the text to the label box (the realizer's size under an auto-size policy). */
public class CroppingPainter extends DefaultLabelPainter {
  public static final CroppingPainter INSTANCE = new CroppingPainter();

  /** Sets the content size like the default painter; the layout then takes the realizer's size. */
  public void calcCroppedContentSize(BaseLabel label, FontRenderContext frc, byte policy) {
    calcContentSize(label, frc);
  }

  @Override
  public void paintContent(Label l, Graphics2D g, double x, double y, double w, double h) {
    Shape clip = g.getClip();
    g.clip(new java.awt.geom.Rectangle2D.Double(x, y, w, h));
    super.paintContent(l, g, x, y, w, h);
    g.setClip(clip);
  }
}
