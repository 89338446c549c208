package de.caldenia.gui.view;

import de.caldenia.analysis.Helper4Algorithms;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.util.HashIntegerDataMap;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.Q.u;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * A caldenia specific renderer that puts group nodes, nodes and edges into
 * separate layers.
 * 
 * 
 */
public class EngageableGraph2DRenderer extends O {

  private static final Logger logger = Logger.getLogger(EngageableGraph2DRenderer.class);

  /**
   * Static: once any LayeredGraph2DRenderer has been constructed, every renderer of this class
   * paints layered, since nothing shown resets the flag.
   */
  protected static boolean forceLayered = false;

  //advanced variables for layer manipulation
  private static final int GROUP_LAYER = 0;
  /**
   * Edges go to layer 1 or 3, below or above node layer 2, depending on getDrawEdgesFirst.
   */
  private static final int LOWER_EDGE_LAYER = 1;
  private static final int NODE_LAYER = 2;
  private static final int UPPER_EDGE_LAYER = 3;

  
  protected boolean sloppyEnabled = false;
  
  protected int getLayer(bt g, q node){
    u hm = g.getHierarchyManager();
    //check if the node is a group node
    if(hm != null && hm.l(node))
      return GROUP_LAYER;
    
    return NODE_LAYER;
  }
  
  protected int getLayer(bt g, d edge){
    return (getDrawEdgesFirst() ? LOWER_EDGE_LAYER : UPPER_EDGE_LAYER);
  }
  
  public void setSloppyEnabled(boolean sloppyEnabled) {
	this.sloppyEnabled = sloppyEnabled;
}
  /**
   * Paints the specified Graph on the specified <code>Graphics</code>
   * context. Uses layered painting if forced or if the graph has group
   * nodes, and sloppy painting if enabled.
   */
  public synchronized void paint(Graphics2D gfx, bt g) {
    if (gfx != null) {

      boolean groups = false;
      if (g.getHierarchyManager() != null)
        groups = g.getHierarchyManager().i();

      setLayeredPainting(forceLayered || groups);
      if(sloppyEnabled) {
    	  // super.paintSloppy calls the base implementation directly and bypasses the override
    	  // below, which would paint normally.
    	  super.paintSloppy(gfx, g);  
      }
      else {
    	  super.paint(gfx, g); 
      }
      
    }
    
  }

  /**
   * Paints the specified Graph on the specified <code>Graphics</code> context
   * using the regular, non-sloppy painting.
   */
  public synchronized void paintSloppy(Graphics2D gfx, bt g) {
    // Callers that reach this method directly get regular painting; paint never dispatches here.
    if (gfx != null) {
      super.paint(gfx, g);
    }
  }

  /**
   * Renderer that puts nodes into layers given by a partition of an attribute.
   */
  public static class LayeredGraph2DRenderer extends EngageableGraph2DRenderer {

	private final HashIntegerDataMap map;

	public LayeredGraph2DRenderer(AttributeInterface att){
	  this.map = new HashIntegerDataMap();
	  Helper4Algorithms.getPartitionMap(att, map);
	  forceLayered = true;
	  
	}
	
	protected int getLayer(bt g, q node){
	   u hm = g.getHierarchyManager();
	   //check if the node is a group node
	   if(hm != null && hm.l(node))
	     return GROUP_LAYER;
	   // Node layers are shifted by the node's partition value. Example: partition 3 gives layer
	   // 5, and nodes absent from the map get layer 2.
	   return (map.containsKey(node) ? map.getInt(node) : 0)+NODE_LAYER;
	  }
	  
	  protected int getLayer(bt g, d edge){
	    return (getDrawEdgesFirst() ? LOWER_EDGE_LAYER : g.N()+UPPER_EDGE_LAYER);
	  }
	
  }
}
