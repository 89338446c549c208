/*
 * Turns the selected nodes into a subset network, applies transitive reduction to the result, then
 * lays out the graph. The graph's pre and post events enclose all three steps, and the post event
 * is sent in finally even if a step throws.
 */
package de.caldenia.transformation.twoModetoLattice;

import de.caldenia.transformation.TransformationAlgorithm;
import de.caldenia.visualization.layout.QuickLayouter;

public class TwoModeToLattice extends TransformationAlgorithm {
	@Override
	protected void doTransformation() {
		this.network.getGraph2D().firePreEvent();
		try {
			TwoModeToSubsetNetwork subsetNetwork = new SelectionTwoModeToSubsetNetwork();
			TransitiveReduction reduction = new TransitiveReduction();
			subsetNetwork.doTransformation(this.network,
					"TwoModeToSubsetNetwork-transformation");
			reduction.doTransformation(this.network,
					"transitive reduction");
			// layout graph at the end
			new QuickLayouter(50).doLayout(this.network.getGraph2D());
		} finally {
			this.network.getGraph2D().firePostEvent();
		}
	}
}
