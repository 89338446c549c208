/*
 * Draws a prominence model as concentric rings, placing each node at a radius given by its model
 * distance and at an angle supplied through setNodeAngles. init lazily derives a square nodesArea
 * and the ring padding from the drawing area and node sizes, and the drawing-area setters reset
 * these so that init recomputes them. assignPositions then converts distance and angle to
 * coordinates, and assignBackgroundDrawable adds the ring background sized by the same area and
 * padding.
 */
package de.caldenia.visualization.mapping.radial;

import de.caldenia.util.Helper4Geom;
import de.caldenia.visualization.mapping.ProminenceDrawer;

import java.awt.Point;
import java.awt.Rectangle;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class RadialDrawer extends ProminenceDrawer {

  private static final Logger logger = Logger.getLogger(RadialDrawer.class);
  private A_2 nodeAngles;
  protected Rectangle nodesArea;
  protected Rectangle linesArea;
  protected double maxLayerPadding;

  public RadialDrawer() {
  }

  /**
   * Areas are recomputed only after a setter has nulled linesArea; maxDist starts at the width, so
   * outerLimit changes only for a node whose scaled distance plus half size overshoots it.
   */
  protected void init() {
    if (linesArea == null) {
      double maxSize = 0;
      q outerLimit = graph.nodes().node();
      double maxDist = drawingArea.getWidth();
      for (x nc = graph.nodes(); nc.ok(); nc.next()) {
        q node = nc.node();

        double s = getSize(node) / 2;
        if (s > maxSize) {
          maxSize = s;
        }

        double sr = model.getDistance().getDouble(node) * drawingArea.getWidth()
            + getSize(node) / 2;
        if (sr > maxDist) {
          outerLimit = node;
          maxDist = sr;
        }
      }
      // A model with a margin has it in its distances already, so only one without gets padding.
      if (model.hasMaxLayerMargin()) {
        maxLayerPadding = 0.0d;
      } else {
        maxLayerPadding = Math.max(maxSize, drawingArea.getWidth()
            * model.getMaxLayerMargin());
      }

      // Overshoot of the outermost node; for example, width 400, distance 1.0 and size 40 give 400
      // + 20 − 400 = 20. A negative value is clamped to 0 before being passed on.
      double additionalGap = drawingArea.getWidth()
          * model.getDistance().getDouble(outerLimit) + getSize(outerLimit) / 2
          - drawingArea.getWidth();
      nodesArea = Helper4Geom.getInscribedSquare(drawingArea, Math.max(0.0d, additionalGap));
      linesArea = nodesArea;

    }
    logger.debug("drawingArea " + drawingArea.getBounds());
    logger.debug("nodesArea " + nodesArea.getBounds());
    logger.debug("linesArea " + linesArea.getBounds());
  }

  /**
   * nodeAngles must be set before this runs.
   */
  protected void assignPositions() {

    // Distance 0 maps to the padding ring and distance 1 to padding + d; for example, width 400
    // and padding 20 give d = 180, so distance 0.5 lands at 20 + 90 = 110.
    double d = nodesArea.getWidth() / 2 - maxLayerPadding;

    Point center = Helper4Geom.getCenter(nodesArea);

    for (x nc = graph.nodes(); nc.ok(); nc.next()) {

      // A single maximum node goes to the center instead of onto a ring.
      if (model.getMaximumNodes().size() == 1
          && model.getMaximumNodes().contains(nc.node())) {
        graph.setCenter(nc.node(), center.getX(), center.getY());
      } else {
        double layer = maxLayerPadding
            + model.getDistance().getDouble(nc.node()) * d;
        double angle = nodeAngles.getDouble(nc.node());
        double x = layer * Math.sin(angle) + center.getX();
        double y = layer * Math.cos(angle) + center.getY();
        graph.getRealizer(nc.node()).setCenter(x, y);
      }
    }

  }

  protected void assignBackgroundDrawable() {
    String desc = "centrality layout";
    RadialBackgroundDrawable main = new RadialBackgroundDrawable(desc,
        linesArea, maxLayerPadding, model);
    model.getNetwork().addVisualizationBGDrawable(main, true);
  }

  public void setDrawingArea(Rectangle pDrawingArea) {
    drawingArea = Helper4Geom.getInscribedSquare(pDrawingArea, 50);
    linesArea = null;
    nodesArea = null;
  }

  /**
   * Recentres the inscribed square on the given point, keeping its size.
   */
  public void setDrawingArea(Rectangle pDrawingArea, Point center) {
    drawingArea = Helper4Geom.getInscribedSquare(pDrawingArea, 50);
    drawingArea.setLocation(center.x - drawingArea.width / 2, center.y
        - drawingArea.height / 2);
    linesArea = null;
    nodesArea = null;
  }

  public Rectangle getNodesArea() {
    init();
    return nodesArea;
  }

  public void setNodeAngles(A_2 angles) {
    nodeAngles = angles;
  }

  /**
   * The larger side bounds the node, so half of it serves as the node's radius in init.
   */
  protected double getSize(q node) {
    return Math.max(graph.getHeight(node), graph.getWidth(node));
  }
}
