package de.caldenia.analysis.centrality;

import de.caldenia.base.Network;
import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.LinearAlgebra;
import de.caldenia.util.math.MutableDoubleMatrix2D;
import de.caldenia.util.math.SingularValueDecomposition;

import java.util.Arrays;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.y;

/**
 * Centralities of the graph seen as an electrical network (links are resistors of conductance
 * edgeStrength, 1 if unset), from the pseudo-inverse C of the Laplacian of each connected
 * component:
 * <ul>
 * <li>RESISTANCES: the effective resistance C_ss + C_tt - 2 C_st of every pair of nodes (by node
 * index; for nodes of different components C_st is 0, as in EffectiveResistance).</li>
 * <li>CURRENT_FLOW_BETWEENNESS: for every node, the current through it summed over all pairs of
 * other nodes of its component when one unit flows between them (standardized: divided by
 * (n-1)(n-2)/2).</li>
 * <li>CURRENT_FLOW_CLOSENESS: one over the sum of the node's resistances to the other nodes of its
 * component (standardized: times n-1).</li>
 * </ul>
 */
public class CurrentFlowCentrality extends CentralityAlgorithm {

	public enum CurrentFlowCentralityType {
		CURRENT_FLOW_BETWEENNESS, CURRENT_FLOW_CLOSENESS, RESISTANCES
	}

	// singular values up to this fraction of the largest count as zero
	private static final double EPSILON = 1e-10;

	private final CurrentFlowCentralityType type;
	private i graph;
	private double[][] resistances;

	public CurrentFlowCentrality(CurrentFlowCentralityType type) {
		this.type = type;
	}

	public void setGraph(i graph) {
		this.graph = graph;
	}

	public void setGraphOfNetwork(Network network) {
		this.graph = network.getGraph2D();
	}

	@Override
	public void setNetwork(Network network) {
		super.setNetwork(network);
		this.graph = network.getGraph2D();
	}

	/** @return the pairwise resistances (by node index) of the last computation */
	public double[][] getResistances() {
		return resistances;
	}

	public boolean isStandardizeEnabled() {
		return type != CurrentFlowCentralityType.RESISTANCES;
	}

	public boolean isEdgeLengthEnabled() {
		return false;
	}

	public boolean isEdgeStrengthEnabled() {
		return true;
	}

	@Override
	protected void doCentralityAnalysis() {
		computeCentrality();
		if (type == CurrentFlowCentralityType.RESISTANCES) {
			dyadResult = resistances;
		}
	}

	public void computeCentrality() {
		int n = graph.N();
		resistances = new double[n][n];
		double[] diagonal = new double[n];
		int[] component = new int[n];
		if (type != CurrentFlowCentralityType.RESISTANCES) {
			nodeResult = graph.createNodeMap();
		}
		y[] components = org.calderio.graphml.planarity.k.a(graph);
		for (int comp = 0; comp < components.length; comp++) {
			q[] nodes = components[comp].e();
			int[] local = new int[n];
			for (int k = 0; k < nodes.length; k++) {
				local[nodes[k].d()] = k;
				component[nodes[k].d()] = comp;
			}
			double[][] c = pseudoInverse(nodes, local);
			double sumDiagonal = 0;
			for (int k = 0; k < nodes.length; k++) {
				diagonal[nodes[k].d()] = c[k][k];
				sumDiagonal += c[k][k];
			}
			for (int k = 0; k < nodes.length; k++) {
				for (int l = 0; l < nodes.length; l++) {
					resistances[nodes[k].d()][nodes[l].d()] = c[k][k] + c[l][l] - 2 * c[k][l];
				}
				if (type == CurrentFlowCentralityType.CURRENT_FLOW_CLOSENESS) {
					// the sum of the resistances to the component's nodes; the rows of C sum to 0
					double sum = nodes.length * c[k][k] + sumDiagonal;
					double value = sum > 0 ? 1 / sum : 0;
					nodeResult.setDouble(nodes[k], isStandardize() ? value * (nodes.length - 1) : value);
				}
			}
			if (type == CurrentFlowCentralityType.CURRENT_FLOW_BETWEENNESS) {
				betweenness(nodes, local, c, n);
			}
		}
		for (int s = 0; s < n; s++) {
			for (int t = 0; t < n; t++) {
				if (component[s] != component[t]) {
					resistances[s][t] = diagonal[s] + diagonal[t];
				}
			}
		}
	}

	/**
	 * For every link, the current it carries for a unit flow from s to t is B_s - B_t with
	 * B_s = w (C_vs - C_ws); the node's throughput is half the currents of its links, and the pairs
	 * it is an end of add 1/2 each.
	 */
	private void betweenness(q[] nodes, int[] local, double[][] c, int n) {
		double[] sum = new double[nodes.length];
		for (int k = 0; k < nodes.length; k++) {
			for (e ec = nodes[k].j(); ec.ok(); ec.next()) {
				d edge = ec.edge();
				if (edge.c() != nodes[k]) {
					continue; // each link once, from its source
				}
				int v = k;
				int w = local[edge.d().d()];
				if (v == w) {
					continue;
				}
				double weight = conductance(edge);
				double[] row = new double[nodes.length];
				for (int s = 0; s < nodes.length; s++) {
					row[s] = weight * (c[v][s] - c[w][s]);
				}
				Arrays.sort(row);
				double flow = 0; // sum over all pairs s < t of |row_s - row_t|
				for (int s = 0; s < row.length; s++) {
					flow += row[s] * (2 * s - row.length + 1);
				}
				sum[v] += flow / 2;
				sum[w] += flow / 2;
			}
		}
		double norm = (n - 1) * (n - 2) / 2.0;
		for (int k = 0; k < nodes.length; k++) {
			double value = nodes.length > 1 ? sum[k] - (nodes.length - 1) / 2.0 : 0;
			nodeResult.setDouble(nodes[k], isStandardize() && norm > 0 ? value / norm : value);
		}
	}

	private double conductance(d edge) {
		return edgeStrength != null ? edgeStrength.getDouble(edge) : 1;
	}

	/** The pseudo-inverse of the component's weighted Laplacian, by SVD. */
	private double[][] pseudoInverse(q[] nodes, int[] local) {
		MutableDoubleMatrix2D laplacian = LinearAlgebra.makeDense(nodes.length, nodes.length);
		for (int k = 0; k < nodes.length; k++) {
			for (e ec = nodes[k].j(); ec.ok(); ec.next()) {
				d edge = ec.edge();
				int l = local[edge.a(nodes[k]).d()];
				if (l != k) {
					double weight = conductance(edge);
					laplacian.addDouble(k, l, -weight);
					laplacian.addDouble(k, k, weight);
				}
			}
		}
		SingularValueDecomposition svd = LinearAlgebra.doSVD(laplacian);
		double[] sigma = svd.getSingularValues();
		double max = 0;
		for (double value : sigma) {
			max = Math.max(max, value);
		}
		for (int k = 0; k < sigma.length; k++) {
			sigma[k] = sigma[k] > EPSILON * max ? 1 / sigma[k] : 0;
		}
		DoubleMatrix2D c = svd.getV().multiply(LinearAlgebra.makeDiagonal(sigma)).multiply(svd.getU().transpose());
		return c.asArray();
	}
}
