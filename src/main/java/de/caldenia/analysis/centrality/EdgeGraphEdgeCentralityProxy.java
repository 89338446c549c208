package de.caldenia.analysis.centrality;

import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Network;

import java.util.HashSet;
import java.util.Set;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * A node centrality applied to the links: it runs on the line graph, whose nodes are the links
 * of the network and which joins two links that meet at a node (from the first to the second if
 * a path can run along them in that order and one of them is directed, else undirected), and
 * gives each link the value of its node there. The line graph has no link lengths or strengths.
 */
public class EdgeGraphEdgeCentralityProxy extends CentralityAlgorithm {

	private final CentralityAlgorithm nodeCentrality;

	public EdgeGraphEdgeCentralityProxy(CentralityAlgorithm nodeCentrality) {
		this.nodeCentrality = nodeCentrality;
	}

	@Override
	protected void doCentralityAnalysis() {
		Network lineGraph = new DefaultNetwork(null);
		h nodeOf = network.getGraph2D().createEdgeMap();
		d[] links = network.getGraph2D().getEdgeArray();
		for (d link : links) {
			nodeOf.set(link, lineGraph.getGraph2D().createNode());
		}
		Set<Long> joined = new HashSet<Long>();
		for (x nc = network.getGraph2D().nodes(); nc.ok(); nc.next()) {
			q v = nc.node();
			for (e in = network.inEdges(v); in.ok(); in.next()) {
				for (e out = network.outEdges(v); out.ok(); out.next()) {
					d first = in.edge();
					d second = out.edge();
					boolean directed = network.isDirected(first) || network.isDirected(second);
					if (first == second || (!directed && first.b() > second.b())) {
						continue;
					}
					long key = directed ? (long) first.b() * links.length + second.b()
							: -1 - ((long) first.b() * links.length + second.b());
					if (joined.add(key)) {
						lineGraph.createEdge((q) nodeOf.get(first), (q) nodeOf.get(second), directed);
					}
				}
			}
		}
		nodeCentrality.setStandardize(isStandardize());
		nodeCentrality.setAbsoluteValue(false);
		nodeCentrality.setEdgeLength(null);
		nodeCentrality.setEdgeStrength(null);
		nodeCentrality.setNetwork(lineGraph);
		nodeCentrality.doAnalysis();
		edgeResult = network.getGraph2D().createEdgeMap();
		for (d link : links) {
			edgeResult.setDouble(link, nodeCentrality.getNodeResult().getDouble(nodeOf.get(link)));
		}
		nodeCentrality.disposeMaps();
		network.getGraph2D().disposeEdgeMap(nodeOf);
	}

	@Override
	public boolean isStandardizeEnabled() {
		return nodeCentrality.isStandardizeEnabled();
	}

	@Override
	public boolean isEdgeLengthEnabled() {
		return false;
	}

	@Override
	public boolean isEdgeStrengthEnabled() {
		return false;
	}
}
