package de.caldenia.visualization.geometry;

import org.calderio.graphml.J.a;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ac;
import org.calderio.graphml.multistage.ag;

/**
 * <p>Class provides operators to move a graph in horizontal and vertical direction.</p>
 * 
 * <p>Deltas have to be set before carrying out a movement.</p>
 * 
 */
public class GraphTranslater implements ac{
  
  private a transformer = new a();
  private double translateX;
  private double translateY;
  
  /**
   * Zero deltas leave the graph where it is.
   */
  public GraphTranslater(){
    this(0,0);
  }
  
  public GraphTranslater(double dX, double dY){
    translateX = dX;
    translateY = dY;
  }
  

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

  /**
   * Moves the graph by the stored deltas through a static call. The transformer and its core
   * layouter are not used by this method.
   */
  @Override
  public void doLayout(Y graph) {
    a.c(graph, translateX, translateY);
  }

}
