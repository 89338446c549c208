package de.caldenia.rSiena.modelfit;

/**
 * Counts the actor statistics s_i(x) of RSiena network effects for one actor of an adjacency
 * matrix (row = sender). Effects are given by their RSiena short names; effects not defined on the
 * network alone (covariate or behavior effects) and unknown names count 0.
 * <p>
 * A cell counts as a tie when its value is positive, except the structural zero 10 (11 is a
 * structural tie). The matrix is read when counting, not when constructing, so a counter follows
 * later changes of its matrix.
 */
public class RSienaStatisticsCounter {

	private final int[][] m_matrix;
	private final String[] m_effects;

	public RSienaStatisticsCounter(int[][] adjacency, String[] effects) {
		m_matrix = adjacency;
		m_effects = effects;
	}

	private int x(int i, int j) {
		int v = m_matrix[i][j];
		return (i != j && v > 0 && v != 10) ? 1 : 0;
	}

	/** One statistic per effect, in the order of the effect names. */
	public double[] countStatistics(int actor) {
		int n = m_matrix.length;
		int i = actor;
		int[] in = new int[n];
		int[] out = new int[n];
		for (int a = 0; a < n; a++) {
			for (int b = 0; b < n; b++) {
				if (x(a, b) == 1) {
					out[a]++;
					in[b]++;
				}
			}
		}
		int recDeg = 0;
		for (int j = 0; j < n; j++) {
			recDeg += x(i, j) * x(j, i);
		}
		double[] result = new double[m_effects.length];
		for (int k = 0; k < m_effects.length; k++) {
			String name = m_effects[k];
			double s = 0;
			if (name.equals("density")) {
				s = out[i];
			} else if (name.equals("recip")) {
				s = recDeg;
			} else if (name.equals("outAct")) {
				s = out[i] * out[i];
			} else if (name.equals("outActSqrt")) {
				s = out[i] * Math.sqrt(out[i]);
			} else if (name.equals("inAct")) {
				s = out[i] * in[i];
			} else if (name.equals("inActSqrt")) {
				s = out[i] * Math.sqrt(in[i]);
			} else if (name.equals("reciAct")) {
				s = recDeg * out[i];
			} else if (name.equals("outIso")) {
				s = out[i] == 0 ? 1 : 0;
			} else {
				for (int j = 0; j < n; j++) {
					if (j != i) {
						s += pairStatistic(name, i, j, in, out);
					}
				}
			}
			result[k] = s;
		}
		return result;
	}

	/** The part of a statistic that belongs to the pair (i, j). */
	private double pairStatistic(String name, int i, int j, int[] in, int[] out) {
		int n = m_matrix.length;
		int xij = x(i, j);
		if (name.equals("inPop")) {
			return xij * in[j];
		} else if (name.equals("inPopSqrt")) {
			return xij * Math.sqrt(in[j]);
		} else if (name.equals("outPop")) {
			return xij * out[j];
		} else if (name.equals("outPopSqrt")) {
			return xij * Math.sqrt(out[j]);
		}
		int twoPaths = 0; // number of h with i -> h -> j
		double s = 0;
		for (int h = 0; h < n; h++) {
			if (h == i || h == j) {
				continue;
			}
			twoPaths += x(i, h) * x(h, j);
			if (name.equals("transTrip")) {
				s += xij * x(i, h) * x(j, h);
			} else if (name.equals("transMedTrip")) {
				s += x(j, i) * x(i, h) * x(j, h);
			} else if (name.equals("cycle3")) {
				s += xij * x(j, h) * x(h, i);
			} else if (name.equals("between")) {
				s += x(h, i) * xij * (1 - x(h, j));
			} else if (name.equals("transRecTrip")) {
				s += xij * x(j, i) * x(i, h) * x(h, j);
			}
		}
		if (name.equals("transTies")) {
			return twoPaths > 0 ? xij : 0;
		} else if (name.equals("nbrDist2")) {
			return twoPaths > 0 ? 1 - xij : 0;
		}
		return s;
	}
}
