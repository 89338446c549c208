package de.caldenia.analysis;

import de.caldenia.analysis.centrality.CentralityAlgorithm;

/**
 * The strength of the relation from each node i to each node j that rests on their distance
 * (frequency decay): 1 - n_ij / (N_i + 1), where N_i is the number of nodes i reaches and n_ij
 * the number of them that are at most as far from i as j. The nearest contacts of i get values
 * close to 1; nodes i does not reach, and i itself, get 0. Distances use the link length (1
 * without one); directed links are followed only in their direction if directed is set.
 */
public class CatijAlgorithm extends CentralityAlgorithm {

	private boolean directed = true;

	public void setDirected(boolean directed) {
		this.directed = directed;
	}

	@Override
	protected void doCentralityAnalysis() {
		double[][] dist = ShortestPathsAlgorithm.distances(network, edgeLength, directed);
		int n = dist.length;
		dyadResult = new double[n][n];
		for (int i = 0; i < n; i++) {
			int reached = 0;
			for (int j = 0; j < n; j++) {
				if (j != i && dist[i][j] < Double.POSITIVE_INFINITY) {
					reached++;
				}
			}
			for (int j = 0; j < n; j++) {
				if (j == i || dist[i][j] == Double.POSITIVE_INFINITY) {
					continue;
				}
				int within = 0;
				for (int k = 0; k < n; k++) {
					if (k != i && dist[i][k] <= dist[i][j]) {
						within++;
					}
				}
				dyadResult[i][j] = 1 - within / (reached + 1.0);
			}
		}
	}

	@Override
	public boolean isAbsoluteValueEnabled() {
		return false;
	}
}
