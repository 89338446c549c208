package de.caldenia.analysis.networkcentrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Local clustering coefficients of weighted networks (links as undirected, loops ignored,
 * parallel links summed; weight 1 without a weight attribute). With w the weights (divided by
 * the largest one if normalised), &ecirc; = w / max w, k the degree and s the strength of node i,
 * and the sums over pairs j != h of neighbours:
 * <ul>
 * <li>unweighted: links among neighbours / (k(k-1)/2)</li>
 * <li>Barrat: &Sigma; (w_ij + w_ih)/2 a_jh / (s(k-1)/2)</li>
 * <li>Onnela: &Sigma; (&ecirc;_ij &ecirc;_ih &ecirc;_jh)^(1/3) / (k(k-1)/2)</li>
 * <li>Zhang: &Sigma; &ecirc;_ij &ecirc;_ih &ecirc;_jh / &Sigma; &ecirc;_ij &ecirc;_ih (equal to Holme's)</li>
 * <li>Kalna: &Sigma; w_ij w_ih w_jh / &Sigma; w_ij w_ih</li>
 * <li>Holme: &Sigma; w_ij w_ih w_jh / (max w &Sigma; w_ij w_ih)</li>
 * <li>Lopez-Fernandez: &Sigma; w_jh / (max w k(k-1)/2)</li>
 * <li>Serrano: &Sigma; w_ij w_ih a_jh / &Sigma; w_ij w_ih</li>
 * </ul>
 * Nodes with fewer than two neighbours get 0.
 */
public class WeightedClusteringCoefficient extends AnalysisAlgorithm {

	public enum Coefficient {
		COEFFICIENT("unweighted"), COEFFICIENT_B("Barrat"), COEFFICIENT_H("Holme"), COEFFICIENT_K(
				"Kalna"), COEFFICIENT_L("Lopez-Fernandez"), COEFFICIENT_O("Onnela"), COEFFICIENT_S(
				"Serrano"), COEFFICIENT_Z("Zhang");

		private final String label;

		private Coefficient(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private Attribute weight;
	private Coefficient coefficient = Coefficient.COEFFICIENT;
	private boolean normalised;

	public void setWeight(Attribute weight) {
		this.weight = weight;
	}

	public void setCoefficient(Coefficient coefficient) {
		this.coefficient = coefficient;
	}

	public void setNormalised(boolean normalised) {
		this.normalised = normalised;
	}

	@Override
	protected void doMainAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		int n = nodes.length;
		double[][] w = new double[n][n];
		double max = 0;
		for (d link : network.getGraph2D().getEdgeArray()) {
			if (!link.e()) {
				int a = link.c().d();
				int b = link.d().d();
				w[a][b] += weight == null ? 1 : weight.getDouble(link);
				w[b][a] = w[a][b];
				max = Math.max(max, w[a][b]);
			}
		}
		if (normalised && max > 0) {
			for (double[] row : w) {
				for (int j = 0; j < n; j++) {
					row[j] /= max;
				}
			}
			max = 1;
		}
		nodeResult = network.getGraph2D().createNodeMap();
		for (q v : nodes) {
			nodeResult.setDouble(v, coefficient(w, v.d(), max));
		}
	}

	private double coefficient(double[][] w, int i, double max) {
		int n = w.length;
		int k = 0;
		double s = 0;
		for (int j = 0; j < n; j++) {
			if (w[i][j] != 0) {
				k++;
				s += w[i][j];
			}
		}
		if (k < 2) {
			return 0;
		}
		double pairs = k * (k - 1) / 2.0;
		double num = 0;
		double den = 0;
		for (int j = 0; j < n; j++) {
			for (int h = j + 1; h < n; h++) {
				if (w[i][j] == 0 || w[i][h] == 0) {
					continue;
				}
				double adjacent = w[j][h] != 0 ? 1 : 0;
				double triple = w[i][j] * w[i][h] * w[j][h];
				den += w[i][j] * w[i][h];
				switch (coefficient) {
				case COEFFICIENT_B:
					num += (w[i][j] + w[i][h]) / 2 * adjacent;
					break;
				case COEFFICIENT_O:
					num += Math.cbrt(triple / (max * max * max));
					break;
				case COEFFICIENT_Z:
				case COEFFICIENT_K:
				case COEFFICIENT_H:
					num += triple;
					break;
				case COEFFICIENT_L:
					num += w[j][h] / max;
					break;
				case COEFFICIENT_S:
					num += w[i][j] * w[i][h] * adjacent;
					break;
				default:
					num += adjacent;
				}
			}
		}
		switch (coefficient) {
		case COEFFICIENT_B:
			return num / (s * (k - 1) / 2);
		case COEFFICIENT_Z:
		case COEFFICIENT_H:
			return num / (max * den);
		case COEFFICIENT_K:
		case COEFFICIENT_S:
			return num / den;
		default:
			return num / pairs;
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}
}
