package de.caldenia.visualization.mapping.radial;

import de.caldenia.util.ConfigurationManager;
import de.caldenia.visualization.mapping.BackgroundDrawable;
import de.caldenia.visualization.mapping.BackgroundDrawable.ScaleData;
import de.caldenia.visualization.mapping.ProminenceModel;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Paints one labelled circle per scale entry around the centre of linesArea.
 */
public class RadialBackgroundDrawable extends BackgroundDrawable {
	protected final ScaleData scale;
	protected double maxLayerPadding;
	protected int sizeInt;
	protected Point center;
	protected ProminenceModel model;
	

	/**
	 * Creates a new RadialBackgroundDrawable according to the submitted data.
	 * @param label the label of the background.
	 * @param linesArea defines the lines area of the background determining its position, size and aspect ratio.
	 * @param maxLayerPadding defines the padding around the first layer
	 * @param model the model to calculate the radii of the background rings from the extremas of prominence. 
	 */
	public RadialBackgroundDrawable(String label, Rectangle linesArea, double maxLayerPadding, ProminenceModel model) {
		super(label, linesArea);

		this.model = model;
		this.maxLayerPadding = maxLayerPadding;
		this.center = new Point((int) linesArea.getCenterX(), (int) linesArea.getCenterY());
		sizeInt = (int) linesArea.getWidth();

		initStrokes();
		initDrawingArea(0, 0 , 0, 0);
	
		// used the submitted model for scaling
		
		// create the scale data
		this.scale = new ScaleData(this, model.getExtrema());
		
		// calculate the real values bases on the created model
		this.scale.calculateScaleValues(false);
		// The distances are fractions of the radius left over after the padding, as used in paint.
		this.scale.calculateDistances(
				linesArea.getWidth(), 
				model.getMaxLayerMargin(), 
				model.getLowerLayerMargin(), 
				false);
	}

	@Override
	public void paint(Graphics2D g) {
		this.initColors();
		
		final boolean showLabels = ConfigurationManager.getConfig().getBoolean("general.paintScaleValues",true);
		
		g.setColor(lineColor);
		// add the padding for the string's height
		int labelHeight = showLabels ? g.getFontMetrics().getHeight() : 0;
		// add padding between string and background ring
		int labelPadding = showLabels ? 15 : 0;
		
		// Example: width 400 and padding 20 give maxLenght 180. Distance 0.5 then gives radius 20
		// + 90 = 110.
		double maxLenght = linesArea.getWidth()/2-maxLayerPadding;
		for(int j = 0; j < this.scale.size(); j++) {
			int actualSize = (int)(maxLayerPadding + this.scale.getDistance(j) * maxLenght);
			g.setStroke(this.scale.getStroke(j));
			g.drawOval(center.x-actualSize, center.y-actualSize, 2*actualSize, 2*actualSize);
			if (showLabels){
				// The value is drawn below the ring. When labels are shown, it is offset 15 px
				// left of the centre.
				g.drawString(
						Double.toString(this.scale.getValue(j)), 
						center.x-labelPadding, 
						center.y+actualSize + labelHeight + marginLabelTop);
			}
		}
	}
}
