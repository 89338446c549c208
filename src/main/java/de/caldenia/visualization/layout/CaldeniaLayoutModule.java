/*
 * Abstract base for layout modules: mainrun wraps the stored `ag` value and the visible rectangle
 * in a Helper4Layouts.BestFitLayouter, passes it to launchLayouter, then updates the main window's
 * zoomer. Subclasses should call setLayouter and a setVisibleRectangle overload first, because
 * mainrun reads both fields as they stand.
 */
package de.caldenia.visualization.layout;

import de.caldenia.base.Mediator;

import java.awt.Rectangle;

import org.calderio.graphml.L.c;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.multistage.ag;

/**
 * Module for a caldenia layout.
 */
public abstract class CaldeniaLayoutModule extends c {

	protected ag layouter;
	protected java.awt.Rectangle visibleRect;

	public CaldeniaLayoutModule(String name, String description, String locationReference) {
		super(name, description, locationReference);
	}

	protected void setLayouter(ag layouter) {
		this.layouter = layouter;
	}

	public void setVisibleRectangle(java.awt.Rectangle rec) {
		this.visibleRect = rec;
	}

	public void setVisibleRectangle(bt graph) {
		// Reads the rectangle from the graph's current view, which must be a ce or the cast throws
		// ClassCastException.
		this.visibleRect = ((ce) graph.getCurrentView()).getVisibleRect();
	}

	@Override
	protected void mainrun() {
		final Helper4Layouts.BestFitLayouter layouter = new Helper4Layouts.BestFitLayouter(this.layouter, this.visibleRect);
		launchLayouter(layouter);
		Mediator.getInstance().getWindow().getZoomer().updateZoom();
	}

}
