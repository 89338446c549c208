/*
 * Places nodes along one axis in proportion to the model's distance values and registers a
 * StatusBackgroundDrawable over the same range. setDrawingArea must run first, because it fixes
 * the orientation and looks up the network's status background drawable of the other orientation.
 * From that drawable's bounds, or from the graph bounding box, plus the visible rectangle, it
 * derives drawingArea. init shrinks drawingArea to nodesArea so the extreme nodes fit entirely,
 * assignPositions sets each node's center inside nodesArea, and assignBackgroundDrawable links the
 * new drawable to the previous one.
 */
package de.caldenia.visualization.mapping.status;

import de.caldenia.base.Mediator;
import de.caldenia.visualization.mapping.BackgroundDrawable;
import de.caldenia.visualization.mapping.ProminenceDrawer;
import de.caldenia.visualization.mapping.Visualization;
import de.caldenia.visualization.mapping.Visualization.Orientation;

import java.awt.Rectangle;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * This is a special subclass of {@link ProminenceDrawer} to layout coordinates using a
 * {@link StatusBackgroundDrawable}.
 *
 */
public class StatusCoordinatesDrawer extends ProminenceDrawer {


  private static final Logger logger = Logger.getLogger(StatusCoordinatesDrawer.class);

  /**
   * Status drawable of the other orientation found by getPreviousDrawable, or null.
   */
  protected StatusBackgroundDrawable previousDrawable;

  protected StatusBackgroundDrawable drawable;

  /**
   * Nodes will be laid out within this area.
   */
  protected Rectangle nodesArea;

  /**
   * The background is placed within this area.
   */
  protected Rectangle linesArea;

  protected Orientation orientation;

  @Override
  protected void init() {

    // Length of the drawing area along the layout axis.
    double maxSize = getSize(drawingArea);

    q first = graph.firstNode();
    double firstValue = 0;
    // first and last start as the graph's first node, and only a node overhanging an edge replaces
    // them.
    q last = graph.firstNode();
    double lastValue = maxSize;
    double nodeValue = 0;

    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      q curNode = nc.node();
      // Leading edge is distance times maxSize minus half the node size, and adding the size gives
      // the trailing edge. Example: maxSize 400, distance 1, size 30 gives 385 and 415, and 415 >
      // 400 makes it last.
      nodeValue = model.getDistance().getDouble(curNode) * maxSize - getSize(curNode) / 2;
      if (nodeValue < firstValue) {
        first = curNode;
        firstValue = nodeValue;
      }
      nodeValue += getSize(curNode);
      if (nodeValue > lastValue) {
        last = curNode;
        lastValue = nodeValue;
      }
    }

    double firstSize = getSize(first);
    double lastSize = getSize(last);

    switch (orientation) {
      case LEFT_RIGHT:
        // Insets by half the last node's size and trims half of both sizes. Width 400 with sizes
        // 20 and 30 gives x+15 and width 375.
        nodesArea =
            new Rectangle((int) (drawingArea.getMinX() + lastSize / 2),
                (int) drawingArea.getMinY(),
                (int) (drawingArea.getWidth() - 0.5 * (firstSize + lastSize)),
                (int) drawingArea.getHeight());
        break;
      // Distance 0 lies at the top for BOTTOM_TOP, so the top is inset by half the first node's
      // size.
      case BOTTOM_TOP:
        nodesArea =
            new Rectangle((int) drawingArea.getMinX(),
                (int) (drawingArea.getMinY() + firstSize / 2),
                (int) drawingArea.getWidth(),
                (int) (drawingArea.getHeight() - 0.5 * (firstSize + lastSize)));
        break;
    }

    // A separate rectangle with the same bounds, so the background grid spans exactly the range of
    // node centers.
    linesArea = new Rectangle(nodesArea.x, nodesArea.y, nodesArea.width, nodesArea.height);

    logger.debug("drawingArea " + drawingArea.getBounds());
    logger.debug("nodesArea " + nodesArea.getBounds());
    logger.debug("linesArea " + linesArea.getBounds());
  }

  @Override
  protected void assignPositions() {
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      // Offset along the axis; setCenter subtracts it from nodesArea's right edge for LEFT_RIGHT
      // and adds it to the top for BOTTOM_TOP.
      double rightWidth = model.getDistance().getDouble(nc.node()) * getSize(nodesArea);
      model.getDistance().getDouble(nc.node());
      setCenter(nc.node(), rightWidth);
    }
  }

  public void setDrawingArea(Rectangle vRect, Rectangle bbox, Orientation orientation) {
    // Set before the lookup, because getPreviousDrawable compares against this orientation.
    this.orientation = orientation;
    getPreviousDrawable();

    // The cross-axis extent comes from the previous drawable, so both grids share one band;
    // without one, the bounding box is used.
    Rectangle other =
        previousDrawable == null ? bbox : previousDrawable.getBounds();

    if (previousDrawable != null) {
      logger.debug("previousDrawable " + other);
      assert !previousDrawable.getOrientation().equals(orientation);
    }

    // The main axis spans the visible rectangle minus PADDING_INT on each side. Other orientations
    // leave drawingArea unchanged.
    switch (orientation) {
      case LEFT_RIGHT:
        drawingArea =
            new Rectangle(vRect.x + Visualization.PADDING_INT, other.y,
                vRect.width - 2 * Visualization.PADDING_INT, other.height);
        break;
      case BOTTOM_TOP:
        drawingArea =
            new Rectangle(other.x, vRect.y + Visualization.PADDING_INT, other.width, vRect.height
                - 2 * Visualization.PADDING_INT);
    }

    logger.debug("visibleRectangle " + vRect.getBounds());
    logger.debug("drawingArea " + drawingArea.getBounds());
    logger.debug("bbox " + bbox.getBounds());
  }

  @Override
  protected void assignBackgroundDrawable() {
    String id = "status layout";
    // Built over linesArea, so init must have run before.
    StatusBackgroundDrawable drawable = new StatusBackgroundDrawable(id, linesArea, orientation, model);
    drawable.setPreviousDrawable(previousDrawable);
    model.getNetwork().addVisualizationBGDrawable(drawable, true);
  }

  protected void setCenter(final q node, final double centerValue) {
    switch (orientation) {
      case LEFT_RIGHT:
        graph.getRealizer(node).setCenterX(nodesArea.getMaxX() - centerValue);
        break;
      case BOTTOM_TOP:
        graph.getRealizer(node).setCenterY(nodesArea.getMinY() + centerValue);
        break;
    }
  }

  /* the following methods provide a simple abstraction from X/Y coordinates */

  protected double getSize(final q n) {
    switch (orientation) {
      case LEFT_RIGHT:
        return graph.getWidth(n);
      case BOTTOM_TOP:
        return graph.getHeight(n);
    }
    return 0;
  }

  protected double getSize(final Rectangle rect) {
    switch (orientation) {
      case LEFT_RIGHT:
        return rect.getWidth();
      case BOTTOM_TOP:
        return rect.getHeight();
    }
    return 0;
  }

  /**
   * Reads the network bundle's current background drawable. A status drawable of the same
   * orientation is replaced by its linked predecessor, so a rerun on one axis keeps the other-axis
   * link; other drawable types leave the field unchanged.
   */
  protected void getPreviousDrawable() {
    BackgroundDrawable lastDrawable = Mediator.getInstance().getBundle(model.getNetwork())
        .getVisualizationBGDrawable();
    if (lastDrawable instanceof StatusBackgroundDrawable) {
      previousDrawable = (StatusBackgroundDrawable) lastDrawable;
      if (previousDrawable.getOrientation().equals(orientation)) {
        previousDrawable = previousDrawable.getPreviousDrawable();
      }
    }
  }

}
