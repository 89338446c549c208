/*
 * Card with no options that, before each run, passes the current time in milliseconds to its
 * layouter's method a.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;

import org.calderio.graphml.H.a;

public final class RandomCard extends AbstractLayoutAlgorithmCard {

	public RandomCard(String title, Mediator mediator, a layouter) {
		super(title, mediator, layouter);
	}

	@Override
	protected void initializePanel() {
		// It needs no parameters.

	}

	/**
	 * The clock is read at every run, not once at construction.
	 */
	@Override
	protected void setParameters(Network network) {
		((a) algorithm).a(System.currentTimeMillis());
	}

}
