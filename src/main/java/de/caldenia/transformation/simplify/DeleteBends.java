/*
 * Removes all bends from edges and resets both port constraints to defaults.
 */
package de.caldenia.transformation.simplify;

import de.caldenia.transformation.TransformationAlgorithm;

import org.calderio.graphml.view.PortConstraint;
import org.calderio.graphml.base.EdgeCursor;

public final class DeleteBends extends
		TransformationAlgorithm {

	/**
	 * When false, every edge is processed even if some are selected.
	 */
	private final boolean useSelection;
	
	public DeleteBends(boolean selectionFlag) {
		useSelection = selectionFlag;
	}

	public void doTransformation() {
		EdgeCursor ec;
		// The selection is used only when the flag is set and at least one edge is selected.
		if (network.getGraph2D().selectedEdges().ok() && useSelection)
			ec = network.getGraph2D().selectedEdges();
		else
			ec = network.getGraph2D().edges();

		while (ec.ok()) {
			network.getGraph2D().getRealizer(ec.edge()).clearBends();
			network.getGraph2D().getRealizer(ec.edge()).setPorts(new PortConstraint(), new PortConstraint());
			ec.next();
		}
	}

}
