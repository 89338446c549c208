/*
 * Runs a fixed analysis step: it adds two nodes to the network's graph, places the first at (3,
 * 4), writes -1 for that node into a new node map, publishes the map as nodeResult and reports its
 * result type as Decimal.
 */
package de.caldenia.analysis.roleDynamics;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;

public class RoleDynamicsAlgorithms extends AnalysisAlgorithm {

	/* (non-Javadoc)
	 * @see de.caldenia.analysis.AnalysisAlgorithm#doMainAnalysis()
	 */
	@Override
	protected void doMainAnalysis() {
		bt g = network.getGraph2D();
		q test = g.createNode();
		q test2 = g.createNode();
		g.setCenter(test, 3, 4);
		
		A_2 tmpHolder = g.createNodeMap();
		tmpHolder.setDouble(test, -1);
		
		nodeResult = tmpHolder;
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}

}
