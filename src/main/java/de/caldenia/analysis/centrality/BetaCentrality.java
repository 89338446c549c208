package de.caldenia.analysis.centrality;

import de.caldenia.attributes.AttributeInterface;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.SingularMatrixException;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Bonacich's beta (power) centrality c = (I - &beta;A)<sup>-1</sup>A1, scaled so that the sum
 * of squares is n: every walk from the node counts, a walk of k links with weight
 * &beta;<sup>k-1</sup> (a negative &beta; makes ties to well-connected nodes count against the
 * node). A holds the link weights (1 without weights); links count in both directions unless
 * directed is set. &beta; is chosen by {@link betaValue}: EIGEN takes the limit 1/&lambda; of
 * the largest eigenvalue, which gives the eigenvector; NODES takes 1/n, below 1/&lambda; for
 * simple networks; MANUAL takes the given value.
 */
public class BetaCentrality extends CentralityAlgorithm {

	public enum betaValue {
		EIGEN, NODES, MANUAL
	}

	private betaValue choice = betaValue.NODES;
	private double beta;
	private boolean directed;
	private AttributeInterface edgeWeight;

	public void setBeta(betaValue choice, double beta) {
		this.choice = choice;
		this.beta = beta;
	}

	public void setDirected(boolean directed) {
		this.directed = directed;
	}

	public void setEdgeWeight(AttributeInterface edgeWeight) {
		this.edgeWeight = edgeWeight;
	}

	@Override
	protected void doCentralityAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		int n = nodes.length;
		double[][] a = new double[n][n];
		for (d link : network.getGraph2D().getEdgeArray()) {
			double w = edgeWeight == null ? 1 : edgeWeight.getDouble(link);
			a[link.c().d()][link.d().d()] += w;
			if (!directed || !network.isDirected(link)) {
				a[link.d().d()][link.c().d()] += w;
			}
		}
		double[] c = new double[n];
		if (choice == betaValue.EIGEN) {
			// (I - beta A)^-1 A 1 tends to the leading eigenvector as beta tends to 1/lambda
			java.util.Arrays.fill(c, 1);
			for (int it = 0; it < 100000; it++) {
				double[] next = new double[n];
				double norm = 0;
				for (int i = 0; i < n; i++) {
					for (int j = 0; j < n; j++) {
						next[i] += a[i][j] * c[j];
					}
					next[i] += c[i];
					norm += next[i] * next[i];
				}
				double change = 0;
				for (int i = 0; i < n; i++) {
					next[i] = norm == 0 ? 0 : next[i] / Math.sqrt(norm);
					change = Math.max(change, Math.abs(next[i] - c[i]));
				}
				c = next;
				if (change < 1e-12) {
					break;
				}
			}
		} else if (n > 0) {
			double b = choice == betaValue.NODES ? 1.0 / n : beta;
			double[][] m = new double[n][n];
			double[] rhs = new double[n];
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					m[i][j] = (i == j ? 1 : 0) - b * a[i][j];
					rhs[i] += a[i][j];
				}
			}
			try {
				c = new LUDecomposition(new Array2DRowRealMatrix(m, false)).getSolver()
						.solve(new ArrayRealVector(rhs, false)).toArray();
			} catch (SingularMatrixException ex) {
				throw new IllegalArgumentException("beta " + b + " is the reciprocal of an eigenvalue");
			}
		}
		double squares = 0;
		for (double value : c) {
			squares += value * value;
		}
		double scale = squares == 0 ? 0 : Math.sqrt(n / squares);
		nodeResult = network.getGraph2D().createNodeMap();
		for (q v : nodes) {
			nodeResult.setDouble(v, c[v.d()] * scale);
		}
	}

	@Override
	public boolean isAbsoluteValueEnabled() {
		return false;
	}

	@Override
	public boolean isEdgeLengthEnabled() {
		return false;
	}
}
