// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/** A drawable that fills a shape; arrow heads are drawn with it (tip at the origin, pointing to +x). */
public class fQ implements az {
  private final Shape shape;
  private final Color color;

  public fQ(Shape shape, Color color) {
    this.shape = shape;
    this.color = color;
  }

  public void paint(Graphics2D g) {
    if (color != null) {
      g.setColor(color);
    }
    g.fill(shape);
  }

  public Rectangle getBounds() {
    return shape.getBounds();
  }
}
