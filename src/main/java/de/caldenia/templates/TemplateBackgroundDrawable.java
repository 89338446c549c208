package de.caldenia.templates;

import de.caldenia.gui.window.LegendPanel;
import de.caldenia.visualization.mapping.BackgroundDrawable;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import org.calderio.graphml.view.Graph2DView;

/**
 * BackgroundDrawable for Legend Panels. Stores the LegendPanel to draw.
 * 
 */
public class TemplateBackgroundDrawable extends BackgroundDrawable {

  /**
   * The LegendPanel to draw.
   */
  private final LegendPanel panel;

  /**
   * Initializes the panel.
   * 
   * @param label
   *          The label passed to the BackgroundDrawable.
   * @param eraseRect
   *          The Rectangle passed to the BackgroundDrawable.
   * @param panel
   *          The LegendPanel to draw.
   */
  public TemplateBackgroundDrawable(final String label, final Rectangle eraseRect, final LegendPanel panel) {
    super(label, eraseRect);
    this.panel = panel;
  }

  /**
   * Draws the legend in world coordinates so it keeps its on-screen position at any zoom and
   * scroll. The order is view point offset, then scale by 1/zoom, then panel location. With zoom
   * 2, view point (100, 50) and panel at (10, 20), the panel origin lands at world (105, 60).
   */
  @Override
  public void paint(final Graphics2D gfx) {
    final Graph2DView view = panel.getView();
    // scale and translate the Graphics2D instance according to the current settings
    // of the view the panel is visualized in
    final Point p = view.getViewPoint();
    final int x = panel.getLocation().x;
    final int y = panel.getLocation().y;
    final double z = view.getZoom();
    // The original transform is restored after painting so later drawing is unaffected.
    AffineTransform form = gfx.getTransform();
    // remember the old TransformationMatrix of the Graphics2D instance...
    AffineTransform old = (AffineTransform) form.clone();
    // and store the modified one in order to draw the panel
    form.translate(p.x, p.y);
    form.scale(1d / z, 1d / z);
    form.translate(x, y);
    gfx.setTransform(form);
    // draw the panel
    panel.paintAll(gfx);
    // restore the old TransformationMatrix
    gfx.setTransform(old);
  }

  @Override
  public Rectangle getBounds() {
    // Uses the same mapping as paint. intValue truncates toward zero, so the bounds can be up to
    // one unit smaller than the drawn area.
    final Graph2DView view = panel.getView();
    final Point p = panel.getView().getViewPoint();
    final Point q = panel.getLocation();
    final Rectangle bounds = panel.getBounds();
    bounds.x = new Double(1d / view.getZoom() * q.x + p.x).intValue();
    bounds.y = new Double(1d / view.getZoom() * q.y + p.y).intValue();
    bounds.width = new Double(1d / view.getZoom() * bounds.width).intValue();
    bounds.height = new Double(1d / view.getZoom() * bounds.height).intValue();
    return bounds;
  }

  @Override
  public boolean isStorable() {
    // the LegendPanel is not stored
    return false;
  }

}
