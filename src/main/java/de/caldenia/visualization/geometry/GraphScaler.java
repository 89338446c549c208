/*
 * Rescales a graph as one layout stage: the constructor sets the wrapped transformer's factor,
 * given directly or derived from a view's viewport and bounding box, and doLayout runs that
 * transformer on the graph it receives.
 */
package de.caldenia.visualization.geometry;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.calderio.graphml.J.a;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ac;
import org.calderio.graphml.multistage.ag;

/**
 * <p>Rescales a graph by a given factor.</p>
 * 
 * <p>Provides functionality to automatically detect best fit scale factor.</p>
 * 
 */
public class GraphScaler implements ac{

  public static double getBestFitScaleFactor(ce view) {
    Rectangle box = view.B().getBoundingBox();
    return getBestFitScaleFactor(view.q(), box);
  }
  
  public static double getBestFitScaleFactor(Rectangle viewport, Rectangle bbox) {
    // Height keeps 50 units of viewport and pads the box by 100, so viewport 800x650 with box
    // 200x500 gives min(800/200, 600/600) = 1.
    return Math.min(viewport.getWidth() / bbox.getWidth(), (viewport.getHeight() - 50) / (bbox.getHeight() + 100));
  }
  
  public static double getBestFitScaleFactor(Rectangle viewport, Rectangle2D bbox) {
    // Same formula as the Rectangle overload, for fractional bounding boxes.
    return Math.min(viewport.getWidth() / bbox.getWidth(), (viewport.getHeight() - 50) / (bbox.getHeight() + 100));
  }
  
  public GraphScaler(double factor) {
    transformer.a(3);
    transformer.a(false);
    transformer.b(factor);
  }
  
  public GraphScaler(ce view) {
    this(getBestFitScaleFactor(view));
  }

  private final a transformer = new a();

  @Override
  public ag getCoreLayouter() {
    return transformer.getCoreLayouter();
  }

  @Override
  public void setCoreLayouter(ag cl) {
    transformer.setCoreLayouter(cl);
  }

  @Override
  public boolean canLayout(Y graph) {
    return true;
  }

  @Override
  public void doLayout(Y graph) {
    // canLayout always answers true, so every graph reaches the transformer configured at
    // construction.
    transformer.doLayoutCore(graph);
  }

}
