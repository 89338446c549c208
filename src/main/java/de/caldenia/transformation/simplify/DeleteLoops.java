/*
 * Deletes self-loop edges: the selected edges, or every edge when none is selected.
 */
package de.caldenia.transformation.simplify;

import de.caldenia.transformation.TransformationAlgorithm;

import org.calderio.graphml.base.EdgeCursor;

public class DeleteLoops extends
		TransformationAlgorithm {

	@Override
	protected void doTransformation() {
		EdgeCursor ec;

		if (network.getGraph2D().selectedEdges().ok())
			ec = network.getGraph2D().selectedEdges();
		else
			ec = network.getGraph2D().edges();

		while (ec.ok()) {
			// An edge is a loop when its source and target are the same node.
			if (ec.edge().getSource() == ec.edge().getTarget())
				network.getGraph2D().removeEdge(ec.edge());
			ec.next();
		}

	}

}
