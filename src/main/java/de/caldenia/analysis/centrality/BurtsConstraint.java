package de.caldenia.analysis.centrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Burt's constraint: c_i = &Sigma;_j (p_ij + &Sigma;_q p_iq p_qj)<sup>2</sup> over the
 * neighbours j of i, q running over the nodes other than i and j, where p_ij is the share of
 * i's relations (links to and from i, undirected ones counting both ways) that are with j.
 * Isolated nodes get no value.
 */
public class BurtsConstraint extends AnalysisAlgorithm {

	@Override
	protected void doMainAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		int n = nodes.length;
		double[][] z = new double[n][n];
		for (d link : network.getGraph2D().getEdgeArray()) {
			if (!link.e()) {
				int a = link.c().d();
				int b = link.d().d();
				z[a][b] += 1;
				if (!network.isDirected(link)) {
					z[b][a] += 1;
				}
			}
		}
		double[][] p = new double[n][n];
		for (int i = 0; i < n; i++) {
			double sum = 0;
			for (int j = 0; j < n; j++) {
				sum += z[i][j] + z[j][i];
			}
			for (int j = 0; j < n && sum > 0; j++) {
				p[i][j] = (z[i][j] + z[j][i]) / sum;
			}
		}
		nodeResult = network.getGraph2D().createNodeMap();
		for (int i = 0; i < n; i++) {
			double constraint = 0;
			boolean isolated = true;
			for (int j = 0; j < n; j++) {
				if (j == i || p[i][j] == 0) {
					continue;
				}
				isolated = false;
				double indirect = 0;
				for (int k = 0; k < n; k++) {
					if (k != i && k != j) {
						indirect += p[i][k] * p[k][j];
					}
				}
				constraint += (p[i][j] + indirect) * (p[i][j] + indirect);
			}
			if (!isolated) {
				nodeResult.setDouble(nodes[i], constraint);
			}
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}
}
