package de.caldenia.visualization.layout;

import java.awt.Rectangle;

import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * Applies a given layouter on a graph and scales
 * the result so the graph fits the visible rectangle.
 * 
 */
public class Helper4Layouts$BestFitLayouter implements ag{
	
	private final ag layouter;
	
	private final Rectangle visibleRect;
	
	/**
	 * Uses layouter to layout the graph and scale the result
	 * to fit visibleRect.
	 * @param layouter
	 * @param visibleRect
	 */
	public Helper4Layouts$BestFitLayouter(ag layouter, Rectangle visibleRect){
		this.layouter = layouter;
		this.visibleRect = visibleRect;
	}
	
	
	public boolean canLayout(Y graph) {
		return this.layouter.canLayout(graph);
	}

	/**
	 * Scaling runs after the wrapped layout so it sees the final bounding box. A null visibleRect
	 * leaves the result unscaled.
	 */
	public void doLayout(Y graph) {
		this.layouter.doLayout(graph);
		if(this.visibleRect != null){
			Helper4Layouts.doBestFitScaling(graph, this.visibleRect);
		}
	}
}
