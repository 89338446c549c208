package de.caldenia.analysis.centrality;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Alter-based centrality (Bonacich): the sum of the degrees of a node's neighbours, one term per
 * link. Inverted, it is alter-based power: the sum of the reciprocal degrees, so that ties to
 * poorly connected alters count most.
 */
public class AlterBasedCentrality extends CentralityAlgorithm {

	private boolean inverted;

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	@Override
	protected void doCentralityAnalysis() {
		nodeResult = network.getGraph2D().createNodeMap();
		for (x nc = network.getGraph2D().nodes(); nc.ok(); nc.next()) {
			q v = nc.node();
			double sum = 0;
			for (e ec = network.edges(v); ec.ok(); ec.next()) {
				double degree = network.degree(ec.edge().a(v));
				sum += inverted ? 1 / degree : degree;
			}
			nodeResult.setDouble(v, sum);
		}
	}

	@Override
	public boolean isEdgeLengthEnabled() {
		return false;
	}
}
