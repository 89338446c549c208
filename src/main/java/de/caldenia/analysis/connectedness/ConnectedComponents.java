package de.caldenia.analysis.connectedness;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.planarity.k;

/**
 * The connected components of a network: every node gets the number of its component (0, 1,
 * ... in the order of each component's first node). Link directions are ignored.
 */
public class ConnectedComponents extends AnalysisAlgorithm {

	@Override
	protected void doMainAnalysis() {
		nodeResult = network.getGraph2D().createNodeMap();
		k.a(network.getGraph2D(), nodeResult);
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Integer;
	}
}
