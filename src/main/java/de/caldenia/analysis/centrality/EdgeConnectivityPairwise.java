package de.caldenia.analysis.centrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.planarity.o;

/**
 * Pairwise link connectivity: the smallest number of links whose removal disconnects two nodes,
 * equal to the number of link-disjoint paths between them (a maximum flow with capacity 1 per
 * link). Directions are not taken into account; loops are ignored.
 */
public class EdgeConnectivityPairwise extends AnalysisAlgorithm {

	@Override
	protected void doMainAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		int n = nodes.length;
		// each link becomes two opposite arcs of capacity 1
		i flowGraph = new i();
		q[] copy = new q[n];
		for (int k = 0; k < n; k++) {
			copy[k] = flowGraph.createNode();
		}
		for (d link : network.getGraph2D().getEdgeArray()) {
			if (!link.e()) {
				flowGraph.createEdge(copy[link.c().d()], copy[link.d().d()]);
				flowGraph.createEdge(copy[link.d().d()], copy[link.c().d()]);
			}
		}
		h capacity = flowGraph.createEdgeMap();
		for (d arc : flowGraph.getEdgeArray()) {
			capacity.setInt(arc, 1);
		}
		h flow = flowGraph.createEdgeMap();
		dyadResult = new double[n][n];
		for (int a = 0; a < n; a++) {
			for (int b = a + 1; b < n; b++) {
				dyadResult[a][b] = dyadResult[b][a] = o.a(flowGraph, copy[a], copy[b], capacity, flow);
			}
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}
}
