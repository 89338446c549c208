/*
 * Adapts a QuickLayouter to the ag layout interface: every graph is accepted, and layout work goes
 * to one layouter built with 200 pivots.
 */
package de.caldenia.visualization.layout;

import de.caldenia.base.Network;

import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

public class QuickLayout implements ag{
	private Network network;
	private int default_number_of_pivots=200;
	private final QuickLayouter layouter = new QuickLayouter(default_number_of_pivots);
	


	
	@Override
	public boolean canLayout(Y graph) {
		return true;
	}

	
	@Override
	public void doLayout(Y graph) {
		layouter.doLayout(graph);
	}
	
	public void setNetwork(Network network) {
		this.network=network;
	}
	
	public void setPivots(int numberOfPivots) {
		// Counts of 1 or less are ignored but the kept count is still re-sent, so setPivots(0) on
		// a fresh instance passes 200.
		if (numberOfPivots > 1) {
			this.default_number_of_pivots = numberOfPivots;
		}
		layouter.setNumberOfPivots(this.default_number_of_pivots);
	}


	
	
	
}
