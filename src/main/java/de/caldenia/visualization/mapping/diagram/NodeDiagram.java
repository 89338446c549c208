/*
 * Draws a pie chart for each selected node, or for every node when none is selected. For each node
 * it counts the tokens of the weight attribute's string list that match keys of the colour
 * mapping, turns the counts into fractions, and fills one coloured sector per fraction. It then
 * draws an outline in the node's line style and sets a new realizer on the node, built from the
 * old one and given the image. setColorMapping must be called before the layout runs, otherwise
 * colorMapping is null.
 */
package de.caldenia.visualization.mapping.diagram;

import de.caldenia.visualization.mapping.MappingAlgorithm;
import de.caldenia.visualization.mapping.NodeVisualization;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.cX;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Visualizes node weights as circle fraction diagrams.
 *
 */
public class NodeDiagram extends MappingAlgorithm implements NodeVisualization {

  /**
   * Keys are attribute tokens and values are Colors; the key set's iteration order fixes the order
   * of the sectors.
   */
  private Map colorMapping;


  public void setColorMapping(Map colorMapping) {
    this.colorMapping = colorMapping;
  }

  @Override
  public String getName() {
    return "NodeColorDiagram";
  }

  @Override
  public String getLevel() {
    return "Node";
  }

  @Override
  public String getProperty() {
    return "Integer attribute";
  }

  @Override
  protected void doLayoutStatic() {
    x nodes = network.getGraph2D().selectedNodes();
    if (nodes.size() == 0) {
      nodes = network.getGraph2D().nodes();
    }

    A_2 nodeMapping = network.getGraph2D().createNodeMap();
    List colorKeys = new ArrayList(colorMapping.keySet().size());
    colorKeys.addAll(colorMapping.keySet());

    // Maps each key to its slot in colorKeys, so a count lands at the same index that later picks
    // its colour.
    HashMap colorToIndex = new HashMap();
    for (int i = 0; i < colorKeys.size(); i++) {
      colorToIndex.put(colorKeys.get(i), new Integer(i));
    }
    while (nodes.ok()) {
      q current = (q) nodes.current();
      double[] statistics = new double[colorKeys.size()];
      java.util.List tokens = weight.getStringList(current);
      
      for(Iterator it = tokens.iterator();it.hasNext();){
    	  String token =(String) it.next();
    	  // Null tokens and tokens without an assigned colour are not counted.
    	  if(token==null){
    		  continue;
    	  }
    	  Integer position = (Integer) colorToIndex.get(token);
    	  if(position==null){
    		  continue;
    	  }
    	  statistics[position.intValue()]++;
      }

      double sum = 0;
      // If no token matched, sum is 0 and every fraction becomes NaN; (int) of NaN is 0, so no
      // sector is drawn.
      for (double d : statistics) {
        sum += d;
      }

      // Example: tokens [a, a, b] with keys a and b give fractions 2/3 and 1/3, so the sectors are
      // 240 and 120 degrees.
      for (int i = 0; i < statistics.length; i++) {
        statistics[i] /= sum;
      }

      nodeMapping.set(current, statistics);

      bt g = (bt) current.e();
      eW realizer = g.getRealizer(current);
      int r = 3;
      // Margin on each side of the image around the oval.
      int offset = 7;
      int width = (int) realizer.getWidth();
      // Sides under 300 are tripled: a 30 by 20 node gives a 90 by 60 oval on a 104 by 74 image.
      if (width < 300)
        width = 3 * width;
      int height = (int) realizer.getHeight();
      if (height < 300)
        height = 3 * height;
      BufferedImage b = new BufferedImage(width + 2 * offset, height + 2 * offset, BufferedImage.TYPE_INT_ARGB);
      b.createGraphics();
      Graphics2D g2d = (Graphics2D) b.getGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      // Each sector starts where the previous one ended, measured from angle 0 at three o'clock;
      // zero-width sectors are skipped.
      int start = 0;
      for (int i = 0; i < statistics.length; i++) {
        int angel = (int) (statistics[i] * 360);

        if (angel > 0) {
          Color c = (Color) colorMapping.get(colorKeys.get(i));
          g2d.setColor(c);
          g2d.fillArc(offset, offset, width, height, start, angel);
          start += angel;
        }
      }
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setStroke(realizer.getLineType());
      g2d.setColor(realizer.getLineColor());
      // The outline is drawn after the sectors so it lies on top of them.
      g2d.drawOval(offset, offset, width, height);
      cX inr = new cX(realizer);
      inr.a(b);
      inr.a(true);
      g.setRealizer(current, inr);
      // The cursor advances only at the end of the outer loop; the continues above only skip
      // tokens.
      nodes.next();

    }
    network.getGraph2D().disposeNodeMap(nodeMapping);

  }

}
