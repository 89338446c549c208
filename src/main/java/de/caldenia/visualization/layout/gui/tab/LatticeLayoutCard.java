/*
 * Registers a SimpleLatticeLayouter under the fixed key "lattice layout" with no options.
 * initializePanel and setParameters are both empty, so the layouter runs with its own settings.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DegreeOptionItem;
import de.caldenia.visualization.layout.SimpleLatticeLayouter.SimpleLatticeLayouter;

public class LatticeLayoutCard extends AbstractLayoutAlgorithmCard {

	private DegreeOptionItem m_slider;

	public LatticeLayoutCard(Mediator mediator) {
		super("lattice layout", mediator,
				new SimpleLatticeLayouter());
	}

	@Override
	protected void initializePanel() {
	}

	@Override
	protected void setParameters(Network network) {
	}
}
