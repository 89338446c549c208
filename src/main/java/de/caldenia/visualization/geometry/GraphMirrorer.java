package de.caldenia.visualization.geometry;

import org.calderio.graphml.J.a;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ac;
import org.calderio.graphml.multistage.ag;

/**
 * <p>Mirrors a graph along a specified axis.</p>
 * 
 * <p>Uses a transformer to carry out the actual mirror operation.
 * 
 */
public class GraphMirrorer implements ac {

  /**
   * The mode is handed to the transformer unchanged. GeometryManager passes its mirror axis
   * setting here.
   */
  public GraphMirrorer(int mode) {
    transformer.a(mode);
  }

  private a transformer = new a();

  @Override
  public ag getCoreLayouter() {
    return transformer.getCoreLayouter();
  }

  @Override
  public void setCoreLayouter(ag cl) {
    transformer.setCoreLayouter(cl);
  }

  /**
   * Accepts every graph without any check.
   */
  @Override
  public boolean canLayout(Y graph) {
    return true;
  }

  @Override
  public void doLayout(Y graph) {
    transformer.doLayoutCore(graph);
  }

}
