package de.caldenia.analysis.centrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.h.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;

/**
 * Marks the intra-cluster links: true if both end nodes have the same (defined) value of the
 * node attribute. Without an attribute (uniform) all nodes are in one cluster.
 */
public class HomophilyEdges extends AnalysisAlgorithm {

	private c nodeAttribute;

	public void setNodeAttribute(c nodeAttribute) {
		this.nodeAttribute = nodeAttribute;
	}

	@Override
	protected void doMainAnalysis() {
		edgeResult = network.getGraph2D().createEdgeMap();
		for (e ec = network.getGraph2D().edges(); ec.ok(); ec.next()) {
			d link = ec.edge();
			Object value = nodeAttribute == null ? null : nodeAttribute.get(link.c());
			edgeResult.setBool(link, nodeAttribute == null || value != null && value.equals(nodeAttribute.get(link.d())));
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Binary;
	}
}
