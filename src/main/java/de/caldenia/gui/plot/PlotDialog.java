/*
 * Draws the entries of a FilterPositionModel as a line inside a fixed margin, with a red vertical
 * line and its values at the marked entry. A mouse press or drag picks the entry whose pixel x is
 * nearest the pointer and sets it as the model's marker. The model then notifies its listeners,
 * and the one added in setXYModel repaints the plot. Both painting and hit testing first recompute
 * the data range, because px and py read it. Until a model is set, painting draws only the
 * background and clicks do nothing.
 */
package de.caldenia.gui.plot;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog with the line plot of a {@link FilterPositionModel}; clicking or dragging in the plot
 * moves the marker to the nearest entry. A control component (buttons) goes below the plot.
 */
public class PlotDialog extends JDialog {

  /**
   * Pixels kept free on every side for axes and labels, so the drawing area is the size minus 2 *
   * MARGIN.
   */
  private static final int MARGIN = 40;

  private FilterPositionModel model;

  private final Plot plot = new Plot();

  public PlotDialog() {
    setTitle("plot");
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(plot, BorderLayout.CENTER);
  }

  public void setXYModel(final FilterPositionModel model) {
    this.model = model;
    model.addChangeListener(e -> plot.repaint());
    plot.repaint();
  }

  public FilterPositionModel getModel() {
    return model;
  }

  public void setControlComponent(final JComponent control) {
    getContentPane().add(control, BorderLayout.SOUTH);
  }

  /** The plot panel. */
  private class Plot extends JPanel {

    Plot() {
      setPreferredSize(new Dimension(480, 320));
      setBackground(Color.WHITE);
      final MouseAdapter mouse = new MouseAdapter() {
        @Override
        public void mousePressed(final MouseEvent e) {
          mark(e.getX());
        }

        @Override
        public void mouseDragged(final MouseEvent e) {
          mark(e.getX());
        }
      };
      addMouseListener(mouse);
      addMouseMotionListener(mouse);
    }

    /**
     * The model's data range, rewritten by findRange; px and py depend on it, so findRange must
     * run before them.
     */
    private double minX, maxX, minY, maxY;

    private void findRange() {
      // Starting from the opposite extremes lets the first entry set both minimum and maximum.
      minX = minY = Double.MAX_VALUE;
      maxX = maxY = -Double.MAX_VALUE;
      for (int i = 0; i < model.size(); i++) {
        minX = Math.min(minX, model.getX(i));
        maxX = Math.max(maxX, model.getX(i));
        minY = Math.min(minY, model.getY(i));
        maxY = Math.max(maxY, model.getY(i));
      }
    }

    private int px(final double x) {
      // Linear map into the drawing area, e.g. minX 0, maxX 100, width 480: x 50 gives 40 + 0.5 *
      // 400 = 240. When all x values are equal, points go to the middle instead of dividing by
      // zero.
      return MARGIN + (int) ((maxX > minX ? (x - minX) / (maxX - minX) : 0.5) * (getWidth() - 2 * MARGIN));
    }

    private int py(final double y) {
      // Subtracted from the bottom because screen y grows downwards.
      return getHeight() - MARGIN
          - (int) ((maxY > minY ? (y - minY) / (maxY - minY) : 0.5) * (getHeight() - 2 * MARGIN));
    }

    private void mark(final int mouseX) {
      if (model == null || model.size() == 0) {
        return;
      }
      findRange();
      int best = 0;
      for (int i = 1; i < model.size(); i++) {
        // Only horizontal pixel distance counts; on a tie the earlier entry is kept.
        if (Math.abs(px(model.getX(i)) - mouseX) < Math.abs(px(model.getX(best)) - mouseX)) {
          best = i;
        }
      }
      // setMarker clamps the index and notifies listeners, which triggers the repaint.
      model.setMarker(best);
    }

    @Override
    protected void paintComponent(final Graphics graphics) {
      super.paintComponent(graphics);
      if (model == null || model.size() == 0) {
        return;
      }
      final Graphics2D g = (Graphics2D) graphics;
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      findRange();
      g.setColor(Color.GRAY);
      g.drawLine(MARGIN, getHeight() - MARGIN, getWidth() - MARGIN, getHeight() - MARGIN);
      g.drawLine(MARGIN, MARGIN, MARGIN, getHeight() - MARGIN);
      g.drawString(model.getXLabel(), getWidth() / 2 - 40, getHeight() - 10);
      g.drawString(model.getYLabel(), 5, MARGIN - 10);
      g.drawString(String.format("%.1f", minX), MARGIN, getHeight() - MARGIN + 15);
      g.drawString(String.format("%.1f", maxX), getWidth() - MARGIN - 20, getHeight() - MARGIN + 15);
      g.drawString(String.format("%.3f", maxY), 2, MARGIN + 5);
      g.setColor(Color.BLUE);
      g.setStroke(new BasicStroke(2));
      // Segments join entries in list order, not sorted by x.
      for (int i = 1; i < model.size(); i++) {
        g.drawLine(px(model.getX(i - 1)), py(model.getY(i - 1)), px(model.getX(i)), py(model.getY(i)));
      }
      final int m = model.getMarkerIndex();
      g.setColor(Color.RED);
      g.drawLine(px(model.getX(m)), MARGIN, px(model.getX(m)), getHeight() - MARGIN);
      // x is a percentage of the first entry's links, hence the percent sign.
      g.drawString(String.format("%.1f%%: %.3f", model.getX(m), model.getY(m)), px(model.getX(m)) + 4,
          MARGIN + 12);
    }
  }
}
