package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.util.Helper4GroupNodes;
import de.caldenia.visualization.AbstractVisualizationAlgoCard;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.multistage.ag;

/**
 * Runs a layout algorithm on a network's graph as an algorithm card. prepare removes the old
 * layout and hides group nodes, keeping the hider in a field. cleanup later uses that hider to
 * show the group nodes again. runAlgorithm lays out only when the algorithm's canLayout check
 * passes.
 */
public abstract class AbstractLayoutAlgorithmCard extends AbstractVisualizationAlgoCard {
	protected O hider;
	
	public AbstractLayoutAlgorithmCard(String fullName, Mediator mediator,
			ag algorithm) {
		super(fullName, mediator, algorithm);
	}
	
	@Override
	public String getApplyText() {
		return "layout";
	}

	@Override
	public void prepare(Network n) {
		super.prepare(n);
		removeOldLayout(n);
		hider = Helper4GroupNodes.hideGroupNodes(n.getGraph2D());
	}

	@Override
	public void cleanup(Network n) {
		// The null check and the reset let cleanup run without an earlier prepare, or run twice,
		// without unhiding anything a second time.
		if (hider != null) {
			Helper4GroupNodes.unhideGroupNodes(hider);
			hider = null;
		}
		super.cleanup(n);
	}
	
	@Override
	public final void runAlgorithm(Network n) {
		final bt graph = n.getGraph2D();
		if (((ag) algorithm).canLayout(graph)) {
			((ag) algorithm).doLayout(graph);
		}
	}
	
	@Override
	public boolean getFitNetwork() {
		return true;
	}
}
