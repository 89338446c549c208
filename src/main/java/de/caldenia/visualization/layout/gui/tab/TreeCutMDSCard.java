package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.visualization.layout.stress.TreeCutMDSLayouter;

/**
 * The MDS card for the tree cut MDS: the same options (pivots, link lengths).
 */
public class TreeCutMDSCard extends NewMDSCard {

	public TreeCutMDSCard(String title, Mediator mediator, TreeCutMDSLayouter layouter) {
		super(title, mediator, layouter);
	}
}
