// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/** Overview of a view: the whole graph scaled down, with the visible area framed; a click centers the view there. */
public class fq extends JComponent {
  private final ce view;
  private double scale, ox, oy;

  public fq(ce view) {
    this.view = view;
    setPreferredSize(new java.awt.Dimension(200, 150));
    MouseAdapter m = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        center(e);
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        center(e);
      }
    };
    addMouseListener(m);
    addMouseMotionListener(m);
  }

  private void center(MouseEvent e) {
    if (scale > 0) {
      view.a(e.getX() / scale + ox, e.getY() / scale + oy);
      repaint();
    }
  }

  @Override
  protected void paintComponent(Graphics gr) {
    Graphics2D g = (Graphics2D) gr.create();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, getWidth(), getHeight());
    Rectangle r = view.B().getBoundingBox().union(view.q());
    scale = Math.min(getWidth() / Math.max(1.0, r.width), getHeight() / Math.max(1.0, r.height));
    ox = r.x;
    oy = r.y;
    g.scale(scale, scale);
    g.translate(-ox, -oy);
    new O().paintSloppy(g, view.B());
    g.setColor(Color.RED);
    g.draw(view.q());
    g.dispose();
  }
}
