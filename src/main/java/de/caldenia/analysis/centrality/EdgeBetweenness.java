package de.caldenia.analysis.centrality;

import de.caldenia.base.Network;
import de.caldenia.util.UniformWeightMapFactory;

import java.util.Iterator;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * Link betweenness: the sum over all pairs s,t of nodes of the share of shortest s-t paths that
 * use the link (each unordered pair once if no link is directed), with the chosen link length.
 * Standardized by the number of pairs.
 */
public class EdgeBetweenness extends PathCentralityAlgorithm {

	private boolean undirected;

	public EdgeBetweenness() {
		accumulator = new AbstractCentralityAccumulator(this) {

			@Override
			public void accumulationLoop(q v) {
				double sv = sigma.getDouble(v);
				if (sv == 0) {
					return;
				}
				double dv = 1 + delta.getDouble(v);
				for (Iterator it = getPredecessors(v).iterator(); it.hasNext();) {
					d edge = (d) it.next();
					q w = edge.a(v);
					double share = sigma.getDouble(w) / sv * dv;
					delta.setDouble(w, delta.getDouble(w) + share);
					edgeResult.setDouble(edge, edgeResult.getDouble(edge) + (undirected ? share / 2 : share));
				}
			}

			@Override
			public void standardization() {
				double pairs = graph.N() * (graph.N() - 1.0) * (undirected ? 0.5 : 1);
				for (e ec = graph.edges(); ec.ok(); ec.next()) {
					edgeResult.setDouble(ec.edge(), pairs == 0 ? 0 : edgeResult.getDouble(ec.edge()) / pairs);
				}
			}
		};
	}

	@Override
	public void setNetwork(Network net) {
		super.setNetwork(net);
		edgeResult = graph.createEdgeMap();
	}

	@Override
	protected void doCentralityAnalysis() {
		if (edgeLength == null) {
			edgeLength = UniformWeightMapFactory.getUniformEdgeMap(network.getEdgeAttributeManager());
		}
		undirected = true;
		for (e ec = graph.edges(); ec.ok(); ec.next()) {
			undirected &= !network.isDirected(ec.edge());
		}
		super.doCentralityAnalysis();
	}

	@Override
	public boolean isStandardizeEnabled() {
		return true;
	}
}
