// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.calderio.graphml.geom.OrientedBox;
import org.calderio.graphml.geom.OrientedRectangle;

/** Paints a label: background box, text lines, a frame when selected. */
public class DefaultLabelPainter implements LabelPainter {
  public static final DefaultLabelPainter DEFAULT_INSTANCE = new DefaultLabelPainter();
  static final double INSET = 2;

  /** Sets the label's content size from its text lines and font. */
  public void calcContentSize(BaseLabel label, FontRenderContext frc) {
    double w = 0, h = 0;
    for (String line : label.getText().split("\n", -1)) {
      Rectangle2D r = label.getFont().getStringBounds(line.isEmpty() ? " " : line, frc);
      w = Math.max(w, line.isEmpty() ? 0 : r.getWidth());
      h += label.getFont().getLineMetrics(" ", frc).getHeight();
    }
    label.contentWidth = w + 2 * INSET;
    label.contentHeight = h + 2 * INSET;
  }

  public OrientedBox getIconBox(Label label) {
    return null;
  }

  public OrientedBox getTextBox(Label label) {
    return new OrientedBox(((BaseLabel) label).getContentBox());
  }

  public void paint(Label l, Graphics2D g) {
    BaseLabel label = (BaseLabel) l;
    OrientedRectangle r = label.getOrientedBox();
    AffineTransform old = g.getTransform();
    // rotate so that the box is axis parallel with its top-left corner at the origin
    double ux = r.getUpX(), uy = r.getUpY();
    g.translate(r.getAnchorX() + r.getHeight() * ux, r.getAnchorY() + r.getHeight() * uy);
    g.rotate(Math.atan2(ux, -uy));
    paintBox(label, g, 0, 0, r.getWidth(), r.getHeight());
    paintContent(label, g, 0, 0, r.getWidth(), r.getHeight());
    g.setTransform(old);
  }

  public void paintBox(Label l, Graphics2D g, double x, double y, double w, double h) {
    BaseLabel label = (BaseLabel) l;
    Rectangle2D box = new Rectangle2D.Double(x, y, w, h);
    if (label.getBackgroundColor() != null) {
      g.setColor(label.getBackgroundColor());
      g.fill(box);
    }
    if (label.getLineColor() != null || label.isSelected()) {
      g.setStroke(new BasicStroke(1f));
      g.setColor(label.isSelected() ? java.awt.Color.RED : label.getLineColor());
      g.draw(box);
    }
  }

  public void paintContent(Label l, Graphics2D g, double x, double y, double w, double h) {
    BaseLabel label = (BaseLabel) l;
    g.setFont(label.getFont());
    g.setColor(label.getTextColor() == null ? java.awt.Color.BLACK : label.getTextColor());
    java.awt.FontMetrics fm = g.getFontMetrics();
    double ty = y + INSET + fm.getAscent();
    for (String line : label.getText().split("\n", -1)) {
      double tw = fm.stringWidth(line);
      g.drawString(line, (float) (x + (w - tw) / 2), (float) ty);
      ty += fm.getHeight();
    }
  }
}
