package de.caldenia.analysis.centrality;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * The trophic level of each node (Levine): a link from u to v means v feeds on u (undirected
 * links both ways). A node without incoming links has level 1; any other node's level is 1 plus
 * the mean level of the nodes it feeds on, weighted by link strength. Nodes whose level is not
 * determined (a closed group that feeds only on itself) get no value.
 */
public class TrophicCentrality extends CentralityAlgorithm {

	private boolean ignoreLoops = true;

	public void setIgnoreLoops(boolean ignoreLoops) {
		this.ignoreLoops = ignoreLoops;
	}

	@Override
	protected void doCentralityAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		int n = nodes.length;
		// determined: reached from a node without prey, and not fed (directly or not) by a
		// closed group
		boolean[] basal = new boolean[n];
		for (q v : nodes) {
			basal[v.d()] = true;
			for (e ec = network.inEdges(v); ec.ok(); ec.next()) {
				basal[v.d()] &= ignoreLoops && ec.edge().e();
			}
		}
		boolean[] reached = spread(nodes, basal);
		boolean[] notReached = new boolean[n];
		for (int i = 0; i < n; i++) {
			notReached[i] = !reached[i];
		}
		boolean[] undetermined = spread(nodes, notReached);
		int[] row = new int[n];
		int size = 0;
		for (int i = 0; i < n; i++) {
			row[i] = undetermined[i] ? -1 : size++;
		}
		// (I - P) t = 1 on the determined nodes, P the in-strength-normalized adjacency
		double[][] m = new double[size][size];
		for (q v : nodes) {
			int i = row[v.d()];
			if (i < 0) {
				continue;
			}
			double in = 0;
			for (e ec = network.inEdges(v); ec.ok(); ec.next()) {
				d link = ec.edge();
				if (!(ignoreLoops && link.e())) {
					double w = edgeStrength == null ? 1 : edgeStrength.getDouble(link);
					m[i][row[link.a(v).d()]] -= w;
					in += w;
				}
			}
			for (int j = 0; j < size && in != 0; j++) {
				m[i][j] /= in;
			}
			m[i][i] += 1;
		}
		nodeResult = network.getGraph2D().createNodeMap();
		if (size == 0) {
			return;
		}
		double[] level = new LUDecomposition(new Array2DRowRealMatrix(m, false)).getSolver()
				.solve(new ArrayRealVector(size, 1.0)).toArray();
		for (q v : nodes) {
			if (row[v.d()] >= 0) {
				nodeResult.setDouble(v, level[row[v.d()]]);
			}
		}
	}

	/** the nodes reached along the links from the marked ones (marked included). */
	private boolean[] spread(q[] nodes, boolean[] marked) {
		boolean[] result = marked.clone();
		java.util.ArrayDeque<q> todo = new java.util.ArrayDeque<q>();
		for (q v : nodes) {
			if (marked[v.d()]) {
				todo.add(v);
			}
		}
		while (!todo.isEmpty()) {
			q v = todo.poll();
			for (e ec = network.outEdges(v); ec.ok(); ec.next()) {
				q w = ec.edge().a(v);
				if (!result[w.d()]) {
					result[w.d()] = true;
					todo.add(w);
				}
			}
		}
		return result;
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
