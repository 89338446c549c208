package de.caldenia.analysis;

import de.caldenia.analysis.centrality.CentralityAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.Arrays;

import org.calderio.graphml.O.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * The length of a shortest path between every pair of nodes, with the given link length (1
 * without one), as a dyad attribute; infinite if there is no path. If directed is set, directed
 * links are followed only in their direction.
 */
public class ShortestPathsAlgorithm extends CentralityAlgorithm {

	private boolean directed = true;

	public void setDirected(boolean directed) {
		this.directed = directed;
	}

	@Override
	protected void doCentralityAnalysis() {
		dyadResult = distances(network, edgeLength, directed);
	}

	/**
	 * Dijkstra from every node; [i][j] is the distance from the node of index i to that of index
	 * j.
	 */
	static double[][] distances(Network network, AttributeInterface edgeLength, boolean directed) {
		q[] nodes = network.getGraph2D().getNodeArray();
		double[][] dist = new double[nodes.length][nodes.length];
		c queue = new c(network.getGraph2D());
		for (q s : nodes) {
			double[] row = dist[s.d()];
			Arrays.fill(row, Double.POSITIVE_INFINITY);
			boolean[] done = new boolean[nodes.length];
			queue.add(s, 0);
			while (!queue.isEmpty()) {
				double dv = queue.b();
				q v = queue.removeMin();
				row[v.d()] = dv;
				done[v.d()] = true;
				for (e ec = directed ? network.outEdges(v) : network.edges(v); ec.ok(); ec.next()) {
					d link = ec.edge();
					q w = link.a(v);
					double length = dv + (edgeLength == null ? 1 : edgeLength.getDouble(link));
					if (!done[w.d()] && length < row[w.d()]) {
						row[w.d()] = length;
						queue.add(w, length);
					}
				}
			}
		}
		queue.e();
		return dist;
	}

	@Override
	public boolean isAbsoluteValueEnabled() {
		return false;
	}
}
