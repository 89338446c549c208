/*
 * Option card for QuickLayout with one pivot-count field; setParameters gives the layouter the
 * network and the pivot count before each run.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.visualization.layout.QuickLayout;

public class QuickLayoutCard extends AbstractLayoutAlgorithmCard {

	// panel elements
	private IntegerOptionItem pivots;

	// labels of the panel elements
	private final static String NUM_PIVOTS_LABEL = "number of pivots";

	public QuickLayoutCard(String title, Mediator mediator) {
		super(title, mediator, new QuickLayout());
	}

	@Override
	protected void setParameters(Network network) {
		((QuickLayout) algorithm).setNetwork(network);
		((QuickLayout) algorithm).setPivots(pivots.getValue());
	}

	@Override
	protected void initializePanel() {
		// Starts at 50 pivots, allows no fewer than 3, and uses Integer.MAX_VALUE as the upper
		// bound; IntegerOptionItem interprets the last three numbers.
		pivots = new IntegerOptionItem(50, 3, Integer.MAX_VALUE, 10, 1000, 200);
		addOptionItem(pivots, NUM_PIVOTS_LABEL);
	}

}
