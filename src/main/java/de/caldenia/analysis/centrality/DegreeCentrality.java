package de.caldenia.analysis.centrality;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * The degree of each node: the number of its links (undirected links count as incoming and
 * outgoing, a loop twice for the degree), or the sum of their strengths if a link strength is
 * set. Standardized by n-1.
 */
public class DegreeCentrality extends CentralityAlgorithm {

	public enum DegreeCentralityType {
		DEGREE, IN_DEGREE, OUT_DEGREE
	}

	private final DegreeCentralityType type;

	public DegreeCentrality(DegreeCentralityType type) {
		this.type = type;
	}

	@Override
	protected void doCentralityAnalysis() {
		nodeResult = network.getGraph2D().createNodeMap();
		int n = network.nodeCount();
		for (x nc = network.getGraph2D().nodes(); nc.ok(); nc.next()) {
			q v = nc.node();
			e edges = type == DegreeCentralityType.IN_DEGREE ? network.inEdges(v)
					: type == DegreeCentralityType.OUT_DEGREE ? network.outEdges(v) : network.edges(v);
			double sum = 0;
			for (; edges.ok(); edges.next()) {
				sum += edgeStrength == null ? 1 : edgeStrength.getDouble(edges.edge());
			}
			if (isStandardize()) {
				sum = n > 1 ? sum / (n - 1) : 0;
			}
			nodeResult.setDouble(v, sum);
		}
	}

	@Override
	public boolean isStandardizeEnabled() {
		return true;
	}

	@Override
	public boolean isEdgeLengthEnabled() {
		return false;
	}

	@Override
	public boolean isEdgeStrengthEnabled() {
		return true;
	}
}
