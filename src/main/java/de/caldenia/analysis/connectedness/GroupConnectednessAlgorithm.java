package de.caldenia.analysis.connectedness;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;

/**
 * Base of the analyses of how the nodes of a network are connected; their node results are
 * group (component) numbers.
 */
public abstract class GroupConnectednessAlgorithm extends AnalysisAlgorithm {

	@Override
	public AttributeType getResultType() {
		return AttributeType.Integer;
	}
}
