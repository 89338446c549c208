package de.caldenia.analysis.networkcentrality;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.q;

public class BorgattiPearson extends ClusterQualityAnalysis {

	/**
	 * Determines how well a network's real cower partition fits the ideal
	 * 
	 * @return Borgatti-Pearson's Eta
	 */
	@Override
	public double computeClusterQuality(bt graph,
			b clusterAssignment, b edgeStrength) {
		bt g = graph;
		// init vars
		int[][] x = new int[g.nodeCount()][g.nodeCount()];
		int[][] y = new int[g.nodeCount()][g.nodeCount()];
		double x_help = 0, y_help = 0;
		double x_avg;
		double y_avg;

		q[] nodes = g.getNodeArray();

		// create real x-matrix
		for (int i = 0; i < x.length; i++) {
			for (int j = 0; j < x.length; j++) {
				q node_i = nodes[i];
				q node_j = nodes[j];

				// real cower structure:
				if (clusterAssignment.get(node_i).equals(
						clusterAssignment.get(node_j))) {
					x[i][j] = 1;
					x_help++;
				}
			}
		}

		// ideal cower structure:
		for (int i = 0; i < y.length; i++) {
			for (int j = 0; j < y.length; j++) {
				if (i == j) {
					y[i][j] = 1;
					y_help++;
				} else {
					q node_i = nodes[i];
					q node_j = nodes[j];
					if (g.containsEdge(node_i, node_j)
							|| g.containsEdge(node_j, node_i)) {
						y[i][j] = 1;
						y_help++;
					}
				}
			}
		}
		// calc average x und y (over all cells, as the sums below run)
		x_avg = (x_help / (x.length * x.length));
		y_avg = (y_help / (y.length * y.length));

		double x_xavg;
		double y_yavg;
		double xy_sum = 0;
		double x_xavg_sq_sum = 0;
		double y_yavg_sq_sum = 0;
		for (int i = 0; i < y.length; i++) {
			for (int j = 0; j < y.length; j++) {
				x_xavg = x[i][j] - x_avg;
				y_yavg = y[i][j] - y_avg;
				xy_sum = xy_sum + x_xavg * y_yavg;
				x_xavg_sq_sum = x_xavg_sq_sum + x_xavg * x_xavg;
				y_yavg_sq_sum = y_yavg_sq_sum + y_yavg * y_yavg;
			}
		}
		// If either matrix has all cells equal, its squared sum is 0 and eta becomes NaN.
		double eta = xy_sum / (Math.sqrt(x_xavg_sq_sum) * Math
				.sqrt(y_yavg_sq_sum));
		return eta;
	}

	@Override
	public String getDefaultAttributeName() {
		return "Borgatti's \u03b7";
	}

}
