package de.caldenia.visualization.geometry;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.view.Zoomer;
import de.caldenia.util.Helper4Graphs;

import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.P.bH;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.aO;
import org.calderio.graphml.multistage.ag;

/**
 * Class to be used to conduct geometric changes to a graph.
 * 
 * The Class works on the network set with setNetwork. The parameters for the geometric transformation have to be set before executing a transformation. 
 * 
 */
public class GeometryManager {

  private bt graph;
  private boolean center;
  private Network network;
  private double translateX;
  private double translateY;
  private double rotationAngle;
  private boolean bestScaling;
  private double scaleFactor;
  private int mirrorAxis;
  private Mediator mediator;
  
  public void setNetwork(Network network){
    this.network = network;
    this.graph = (network == null) ? null : network.getGraph2D();
  }
  
  /**
   * Applies translate, rotate, scale or fit, then mirror, always in that order on the current
   * view. Does nothing without a network. Afterwards the network is cleared, so setNetwork must be
   * called again before the next run.
   */
  public void doGeometryVisualization(){
    if(graph == null){
      return;
    }
    A_2 selectedNodesMap = graph.createNodeMap();
    graph.addDataProvider(ag.e_2, Helper4Graphs.createSelectionNodeMap(graph,true));
    ce view = (ce)graph.getCurrentView();
    view.getVisibleRect();
    aO layout = new aO();
    bH runner = new bH((byte) 1);
    GraphTranslater translater = null;
    // When centering, the fixed deltas are ignored and the midpoint of the node bounds is moved
    // onto the view's w() point.
    if(center){
      t c = getNewGraphCenter();
      if(c != null){
        // e.g. w() at (400,300) and a midpoint of (100,50) give deltas of (300,250).
        double dX = view.w().getX() - c.a();
        double dY = view.w().getY() - c.b();
        translater = new GraphTranslater(dX, dY);
      }else{
        translater = new GraphTranslater(0,0);
      }
    }else{
      translater = new GraphTranslater(translateX, translateY);
    }
    layout.setCoreLayouter(translater);
    runner.a(view, layout);
    
    // rotation
    GraphRotater rotater = new GraphRotater(rotationAngle);
    layout.setCoreLayouter(rotater);
    runner.a(view, layout);
    
    // rescaling
    if(bestScaling){
      // Fit-to-view needs setMediator to have been called. In this branch scaleFactor is ignored.
      Zoomer zoom = new Zoomer(mediator.getWindow());
      zoom.setActiveView(view);
      zoom.doFitContent();
    }else{
      GraphScaler scaler = new GraphScaler(scaleFactor);
      layout.setCoreLayouter(scaler);
      runner.a(view, layout);
    }
    
    // mirroring
    
    GraphMirrorer mirroring = new GraphMirrorer(mirrorAxis);
    layout.setCoreLayouter(mirroring);
    runner.a(view, layout);
    
    graph.removeDataProvider(ag.e_2);
    graph.disposeNodeMap(selectedNodesMap);
    
    // Clearing the state makes a second call without setNetwork return at once.
    this.network = null;
    this.graph = null;
    
  }
  
  
  /**
   * Returns the midpoint of the bounding box of the selected node centers, not their mean. When
   * nothing is selected, all nodes are used.
   */
  private t getNewGraphCenter(){
    List l = network.getNodeAttributeManager().getSelectedItems();
    if(l.isEmpty()){
      l = network.getNodeAttributeManager().getAllItems();
    }
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    
    for(Iterator nodes = l.iterator(); nodes.hasNext();){
      q n = (q) nodes.next();
      if(this.graph.getCenter(n).a() < minX){
        minX = this.graph.getCenter(n).a(); 
      }
      if(this.graph.getCenter(n).b() < minY){
        minY = this.graph.getCenter(n).b(); 
      }
      if(this.graph.getCenter(n).a() > maxX){
        maxX = this.graph.getCenter(n).a();
      }
      if(this.graph.getCenter(n).b() > maxY){
        maxY = this.graph.getCenter(n).b();
      }
    }
    // e.g. x values from 10 to 50 and y values from 0 to 20 give (30,10).
    t c = new t(minX + ((maxX-minX)/2), minY + ((maxY-minY)/2));
    return c;
  }
  
  
  /**
   * Indicates if the network should be centered.
   * @param center
   */
  public void setCenter(boolean center){
    this.center = center;
  }
  
  /**
   * Translates the graph by dX in horizontal direction and dY in vertical direction.
   * @param dX
   * @param dY
   */
  public void setTranslation(double dX, double dY){
    this.translateX = dX;
    this.translateY = dY;
  }
  
  /**
   * Rotates the graph by the specified angle.
   * @param angle
   */
  public void setRotate(double angle){
    this.rotationAngle = angle;
  }
  
  /**
   * If set to true the graph gets sized so that it fits best inside the defined viewport.
   * @param b
   */
  public void setFitToView(boolean b){
    bestScaling = b;
  }
  
  /**
   * Rescaling of the graph by factor d.
   * @param d
   */
  public void setScaleFactor(double d){
    scaleFactor = d;
  }
  
  /**
   * Set the axis along which the graph gets mirrored.
   * @param i
   */
  public void setMirror(int i){
    mirrorAxis = i;
  }
  
  public void setMediator(Mediator m){
    this.mediator = m;
  }
  
}
