package de.caldenia.gui.realizer;

import de.caldenia.gui.util.LineStroke;

import org.calderio.graphml.P.g;
import org.calderio.graphml.P.aA;
import org.calderio.graphml.P.aB;

/**
 * 
 * class to realize arc edges
 *
 */
public class CaldeniaArcEdgeRealizer extends g implements
		CaldeniaEdgeRealizer {

	/**
	 * create a new instance with default values
	 */
	public CaldeniaArcEdgeRealizer() {
	}

	public CaldeniaArcEdgeRealizer(aB er) {
		super(er);
		// Line width is copied only from another Caldenia edge realizer; other sources keep whatever
		// super(er) sets.
		if(er instanceof CaldeniaEdgeRealizer)
			LineStroke.setLineWidth(this, er.getLineType().getLineWidth());
	}

	@Override
	public aB createCopy(aB r) {
		return new CaldeniaArcEdgeRealizer(r);
	}
	
	/************ drawing ********************/
	
	@Override
	public double getArrowScaleFactor() {
		// Arrow size is derived from this realizer's line width.
		return Helper4Realizers.getArrowScaleFactor(getLineType().getLineWidth());
	}

	@Override
	public aA createEdgeLabel() {
		return new CaldeniaEdgeLabel();
	}

	@Override
	public void addLabel(aA label) {
		// Other labels are copied into a CaldeniaEdgeLabel, so every label added here is a
		// CaldeniaEdgeLabel.
		if(label instanceof CaldeniaEdgeLabel) {
			super.addLabel(label);
		} else {
			CaldeniaEdgeLabel vel = new CaldeniaEdgeLabel();
			vel.adoptValues(label);
			super.addLabel(vel);
		}
	}
}
