package de.caldenia.analysis.centrality;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * The centralities that rest on the leading eigenvector of the (weighted) adjacency matrix A,
 * a_uv being the strength of the links from u to v (undirected links both ways, strength 1
 * without a strength attribute):
 * <ul>
 * <li>eigenvector: x = A<sup>T</sup>x / &lambda;, of Euclidean length 1</li>
 * <li>status (Katz): the sum over all walks ending at the node, a walk of length k weighted
 * &alpha;<sup>k</sup>, with &alpha; = 1 / (&lambda; + 1)</li>
 * <li>PageRank: the random surfer's share of time, following a link (in proportion to its
 * strength) with probability 0.85 and jumping to any node otherwise (or when stuck)</li>
 * <li>authority and hub (Kleinberg): the leading eigenvectors of A<sup>T</sup>A and
 * AA<sup>T</sup>, of Euclidean length 1</li>
 * </ul>
 * Standardized values are divided by the largest one.
 */
public class EigenvectorBasedCentrality extends CentralityAlgorithm {

	public enum EigenvectorCentralityType {
		EIGENVECTOR, STATUS, PAGERANK, AUTHORITY, HUB
	}

	private static final double DAMPING = 0.85;
	private static final double EPSILON = 1e-12;
	private static final int MAX_ITERATIONS = 100000;

	private final EigenvectorCentralityType type;

	/** the links by index: source, target (node indices) and strength, directed ones once. */
	private int[] from;
	private int[] to;
	private double[] strength;

	public EigenvectorBasedCentrality(EigenvectorCentralityType type) {
		this.type = type;
	}

	/** the strength of a link. */
	protected double weight(d link) {
		return edgeStrength == null ? 1 : edgeStrength.getDouble(link);
	}

	@Override
	protected void doCentralityAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		d[] links = network.getGraph2D().getEdgeArray();
		int m = 0;
		for (d link : links) {
			m += network.isDirected(link) ? 1 : 2;
		}
		from = new int[m];
		to = new int[m];
		strength = new double[m];
		int k = 0;
		for (d link : links) {
			double w = weight(link);
			from[k] = link.c().d();
			to[k] = link.d().d();
			strength[k++] = w;
			if (!network.isDirected(link)) {
				from[k] = link.d().d();
				to[k] = link.c().d();
				strength[k++] = w;
			}
		}
		int n = nodes.length;
		double[] x;
		switch (type) {
		case STATUS:
			x = status(n);
			break;
		case PAGERANK:
			x = pageRank(n);
			break;
		case AUTHORITY:
			x = leading(n, true, true);
			break;
		case HUB:
			x = leading(n, false, true);
			break;
		default:
			x = leading(n, true, false);
		}
		if (isStandardize() && type != EigenvectorCentralityType.PAGERANK) {
			double max = 0;
			for (double value : x) {
				max = Math.max(max, value);
			}
			for (int i = 0; i < n && max > 0; i++) {
				x[i] /= max;
			}
		}
		nodeResult = network.getGraph2D().createNodeMap();
		for (q v : nodes) {
			nodeResult.setDouble(v, x[v.d()]);
		}
	}

	/** y = A^T x (along the links) or y = A x (against them). */
	private double[] multiply(double[] x, boolean along) {
		double[] y = new double[x.length];
		for (int k = 0; k < from.length; k++) {
			if (along) {
				y[to[k]] += strength[k] * x[from[k]];
			} else {
				y[from[k]] += strength[k] * x[to[k]];
			}
		}
		return y;
	}

	/**
	 * Power iteration for the leading eigenvector of A^T (along), A, A^T A (along, twice) or A
	 * A^T; the vector is added once per step, which keeps the eigenvectors and makes the
	 * iteration converge on bipartite networks too.
	 */
	private double[] leading(int n, boolean along, boolean twice) {
		double[] x = new double[n];
		java.util.Arrays.fill(x, 1 / Math.sqrt(Math.max(n, 1)));
		for (int it = 0; it < MAX_ITERATIONS; it++) {
			double[] y = twice ? multiply(multiply(x, !along), along) : multiply(x, along);
			for (int i = 0; i < n; i++) {
				y[i] += x[i];
			}
			double norm = 0;
			for (double value : y) {
				norm += value * value;
			}
			norm = Math.sqrt(norm);
			double change = 0;
			for (int i = 0; i < n; i++) {
				y[i] = norm == 0 ? 0 : y[i] / norm;
				change = Math.max(change, Math.abs(y[i] - x[i]));
			}
			x = y;
			if (change < EPSILON) {
				break;
			}
		}
		return x;
	}

	/** the leading eigenvalue of A^T, from its eigenvector. */
	private double eigenvalue(int n) {
		double[] x = leading(n, true, false);
		double[] y = multiply(x, true);
		double num = 0;
		double den = 0;
		for (int i = 0; i < n; i++) {
			num += x[i] * y[i];
			den += x[i] * x[i];
		}
		return den == 0 ? 0 : num / den;
	}

	/** s = alpha A^T (s + 1), the sum of alpha^k (A^T)^k 1 over k >= 1. */
	private double[] status(int n) {
		double alpha = 1 / (eigenvalue(n) + 1);
		double[] s = new double[n];
		for (int it = 0; it < MAX_ITERATIONS; it++) {
			double[] plusOne = new double[n];
			for (int i = 0; i < n; i++) {
				plusOne[i] = s[i] + 1;
			}
			double[] next = multiply(plusOne, true);
			double change = 0;
			for (int i = 0; i < n; i++) {
				next[i] *= alpha;
				change = Math.max(change, Math.abs(next[i] - s[i]));
			}
			s = next;
			if (change < EPSILON * Math.max(1, s.length)) {
				break;
			}
		}
		return s;
	}

	private double[] pageRank(int n) {
		double[] out = new double[n];
		for (int k = 0; k < from.length; k++) {
			out[from[k]] += strength[k];
		}
		double[] p = new double[n];
		java.util.Arrays.fill(p, 1.0 / n);
		for (int it = 0; it < MAX_ITERATIONS; it++) {
			double stuck = 0;
			for (int i = 0; i < n; i++) {
				if (out[i] == 0) {
					stuck += p[i];
				}
			}
			double[] next = new double[n];
			java.util.Arrays.fill(next, (1 - DAMPING) / n + DAMPING * stuck / n);
			for (int k = 0; k < from.length; k++) {
				next[to[k]] += DAMPING * p[from[k]] * strength[k] / out[from[k]];
			}
			double change = 0;
			for (int i = 0; i < n; i++) {
				change = Math.max(change, Math.abs(next[i] - p[i]));
			}
			p = next;
			if (change < EPSILON) {
				break;
			}
		}
		return p;
	}

	@Override
	public boolean isStandardizeEnabled() {
		return type != EigenvectorCentralityType.PAGERANK;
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
