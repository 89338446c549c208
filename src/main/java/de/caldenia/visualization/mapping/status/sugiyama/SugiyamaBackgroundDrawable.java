/*
 * Paints the layer background of a layered drawing: one horizontal line per layer, drawn at the y
 * of a representative node, with an optional label taken from that node's weight attribute. The
 * constructor captures coordinates and labels once, so paint shows the positions the nodes had
 * when the drawable was built.
 */
package de.caldenia.visualization.mapping.status.sugiyama;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.visualization.mapping.BackgroundDrawable;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.calderio.graphml.base.Node2;
import org.calderio.graphml.view.Graph2D;

public class SugiyamaBackgroundDrawable extends BackgroundDrawable {
	/**
	 * Parallel to layerLabels; entry i belongs to the i-th node passed to the constructor.
	 */
	protected int[] layerYCoords;

	protected String[] layerLabels;

	protected AttributeInterface nodeWeight;	

	/**
	 * space between left border of the drawing area and the drawing of the
	 * levels.
	 */
	private final int leftMargin = 40;

	protected SugiyamaBackgroundDrawable(String title, Rectangle boundingBox,
			Node2[] nodes, AttributeInterface nodeWeight) {
		super(title, boundingBox);
		layerYCoords = new int[nodes.length];
		layerLabels = new String[nodes.length];
		// Numeric attributes are formatted with the shared number format. Any other type is read
		// as a string, with "" as the default; without an attribute (uniform) the labels are "".
		boolean isNumber = nodeWeight != null && AttributeCategory.belongsToCategory(AttributeCategory.Number, nodeWeight.getType());				
		for(int i = 0; i < nodes.length; ++i) {	            
		  // The node's graph must be a Graph2D for this cast, and the center y is truncated to an
		  // int.
		  layerYCoords[i] = (int)((Graph2D)nodes[i].getGraph()).getCenterY(nodes[i]);
	      if (isNumber) {
	    	  layerLabels[i] = ConfigurationManager.numberFormat.format(nodeWeight.getDouble(nodes[i]));
	      } else {
	    	  layerLabels[i] = nodeWeight == null ? "" : nodeWeight.getString(nodes[i], "");
	      }
	    }
		this.nodeWeight = nodeWeight;		
		initDrawingArea(80, 0, 10, 0);
		initStrokes();
		initColors();
	}

	public void paint(Graphics2D g) {
		g.setColor(lineColor);

		int prevY = Integer.MAX_VALUE;
		// Labels are skipped only when general.paintScaleValues is set to false; lines are drawn
		// either way.
		boolean drawVerticalLabels = ConfigurationManager.getConfig().getBoolean(
				"general.paintScaleValues", true);
		int horizontalLabelSpace = drawVerticalLabels ? 2 * g
				.getFontMetrics().getHeight() : 0;
		int drawingStartX = drawingArea.x;
		int drawingWidth =  drawingArea.width;

		for (int i = 0; i < layerYCoords.length; i++) {
			g.setStroke(solid);
			int curY = layerYCoords[i];
			g.drawLine(drawingStartX, curY, drawingStartX + drawingWidth, curY);
			if (drawVerticalLabels) {
				drawHorizontalLabel(g, layerLabels[i], curY, true);					
			}
			prevY = curY;
		}
	}
	
	   private void drawHorizontalLabel(Graphics2D g, String label, int y, boolean alternate) {
		      // With alternate set, the label sits marginLabelTop above the line. Otherwise it
		      // moves below by marginLabelTop plus one font height, because drawString places text
		      // by its baseline.
		      int mlt = alternate ? -marginLabelTop : marginLabelTop + g.getFontMetrics().getHeight();
		      g.drawString(label, (int)drawingArea.getMinX() + marginLabelLeft, y + mlt);
		    }

}
