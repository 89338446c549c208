package de.caldenia.gui.realizer;

import java.awt.geom.Point2D;

import org.calderio.graphml.P.eW;
import org.calderio.graphml.multistage.E;
import org.calderio.graphml.multistage.ak;

/**
 * 
 * class to represent a label of a group node
 * 
 *
 */
public class CaldeniaGroupNodeLabel extends CaldeniaNodeLabel {

	/**
	 * instantiates a new CaldeniaGroupNodeLabel
	 */
	public CaldeniaGroupNodeLabel() {
		super();
	}

	/**
	 * instantiates a new CaldeniaGroupNodeLabel with the given text
	 */
	public CaldeniaGroupNodeLabel(String text) {
		super(text);
	}

	/**
	 * instantiates a new CaldeniaGroupNodeLabel with the given text and given byte
	 */
	public CaldeniaGroupNodeLabel(String text, byte type) {
		super(text, type);
	}

	/**
	 * creates a clone of this label as a CaldeniaNodeLabel
	 */
	@Override
	public CaldeniaNodeLabel clone() {
		// The copy is a CaldeniaGroupNodeLabel, so it keeps the centroid placement done by
		// calculateOffset below.
		CaldeniaNodeLabel nel = new CaldeniaGroupNodeLabel();
		nel.adoptValues(this);
		return nel;
	}


	@Override
	public void calculateOffset() {
		ak model = getLabelModel();
		eW r = getRealizer();
		
		if (model instanceof E && r instanceof CaldeniaGroupNodeRealizer) {
			CaldeniaGroupNodeRealizer gnr = (CaldeniaGroupNodeRealizer)r;
			E m = (E) model;
			// place the label at the centroid of the polygon shape
			if (gnr.getShapeType() == 11 && 
					m.a() == 130816 && 
					getModelParameter().equals(256)) {
				PolygonSimple p = gnr.getShape();
				if (p != null) {
					
					Point2D centroid = p.getCentroid();
					// The offset is relative to the realizer's position: a centroid at (50, 30)
					// with the realizer at (40, 20) gives (10, 10).
					this.setOffset(centroid.getX()-r.getX(),centroid.getY()-r.getY());
					return;
				}
			}
		}
		// Reached when the model, realizer, shape type, model value or parameter does not match,
		// or when the shape is null.
		super.calculateOffset();
	}
}
