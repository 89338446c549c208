package de.caldenia.visualization.geometry;

import java.awt.Rectangle;

import org.calderio.graphml.J.a;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ac;
import org.calderio.graphml.multistage.ag;

public class GraphRotater implements ac {

  /**
   * In the case you don't know the angle you want to rotate the graph just supply
   * a rectangle with a minimal width and height you want the graph to fit in.
   * 
   * @param fitRect the rectangle
   */
  public GraphRotater(Rectangle fitRect) {
    transformer.a(2);
    rectangle = fitRect;
  }
  
  /**
   * Fixed-angle rotation. The rectangle stays null, so doLayout uses this angle instead of
   * computing one.
   */
  public GraphRotater(double angle) {
    this((Rectangle) null);
    transformer.a(angle);
  }

  private a transformer = new a();
  private Rectangle rectangle;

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
    // With a fit rectangle, the angle is recomputed from the graph and the rectangle size on every
    // run.
    if (rectangle != null) {
      double angle = a
              .b(graph, rectangle.getWidth(), rectangle.getHeight());
      // Angles within one degree of 180 are treated as no rotation. e.g. 179.5 becomes 0, while
      // 181.2 is kept.
      if (Math.abs(angle - 180.0d) < 1.0d)
        angle = 0.0;
      transformer.a(angle);
    }

    transformer.doLayoutCore(graph);
  }

}
