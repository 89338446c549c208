package de.caldenia.analysis.centrality;

import java.util.Iterator;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

class NodeBetweennessAccumulator extends AbstractCentralityAccumulator {

	final NodeBetweenness betweenness;

	public NodeBetweennessAccumulator(NodeBetweenness sna) {
		super(sna);
		betweenness = sna;
	}

	@Override
	public void initData() {
		super.initData();
		betweenness.nodeResult = betweenness.graph.createNodeMap();
	}

	@Override
	public void accumulationLoop(q v) {
		double sv = sigma.getDouble(v);
		// The 1 counts v itself as a target, so each predecessor w receives sigma(w)/sigma(v) of
		// every path that ends at or runs through v.
		double delta_v = 1 + delta.getDouble(v);
		Iterator i = betweenness.getPredecessors(v).iterator();
		while (i.hasNext()) {
			d e2 = (d) i.next();
			q w = e2.a(v);
			double value = sigma.getDouble(w) / sv * delta_v;
			delta.setDouble(w, delta.getDouble(w) + value);
		}
		// The source never lies between itself and a target, so it gets no share.
		if (!v.equals(s))
			betweenness.nodeResult.setDouble(v, betweenness.nodeResult
					.getDouble(v)
					+ delta.getDouble(v));
	}

	@Override
	public void standardization() {
		int n = betweenness.graph.N();
		// The factor evaluates as 1/((n-1)*(n-2)); for n = 5 that is 1/(4*3) = 1/12. With fewer
		// than three nodes no node lies between two others, and every value stays 0.
		nodeStandardization(n < 3 ? 0 : 1.0 / ((double) (n - 1) * (n - 2)));
	}
}
