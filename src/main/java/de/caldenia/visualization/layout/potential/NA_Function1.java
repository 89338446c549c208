package de.caldenia.visualization.layout.potential;

/*
 * This is the part of the potential function non-adjacent nodes tend to repulse. 
 * There are some inverse proportional
 *  relations between the distance and the potential the nodes have. 
 *  Now a node with the nodeNumber "node" can ask for its spot in the potential,
 *   that means the sum over all his non adjacent nodes of its potential, or the x or
 *   y derivate of it. 
 * 
 */

public class NA_Function1 implements FunctionInterface {

	// there are nodeCount nodes, all of them positioned at (xpoint,ypoint) in a
	// double array
	// the adjacency is represented by a boolean 2dimensional array
	// scale is a fix double proportional to the desired size of the layout
	private boolean[][] adjazenz;
	/**
	 * Only entries above the diagonal, adjazenz[i][j] with i < j, are read. Pairs marked false
	 * there repel each other.
	 */
	private double scale;
	private int nodeCount;

	public NA_Function1(double inputScale, boolean[][] inputAdjacency, int inputNodeCount) {
		adjazenz = inputAdjacency;
		scale = inputScale;
		nodeCount = inputNodeCount;
	}

	/** sums up the potential caused by all non adjacent nodes */
	@Override
	public double value(double[] xpoint, double[] ypoint) {
		// normal sum of double s
		double sum = 0;

		// calculated pairs of nodes
		for (int i = 0; i < nodeCount; i++) {
			for (int j = i + 1; j < nodeCount; j++) {
					if (!adjazenz[i][j]) {
					// Squared distance D. The repulsion s²/D has no attracting term, so it only
					// falls off with distance. Example with s = 2: D = 4 gives 1, and D = 16 gives
					// 0.25. Nodes at the same position divide by zero.
					double distance = ((xpoint[i] - xpoint[j]) * (xpoint[i] - xpoint[j]) + (ypoint[i] - ypoint[j])
							* (ypoint[i] - ypoint[j]));
					sum += (scale * scale / distance);
				}
			}
		}
		return sum;
	}

	/**
	 * returns the derivation of the sub potential of the interaction between the
	 * non adjacent nodes of "node" and the node itself ONLY along the x-axis
	 */
	@Override
	public double xderivative(double[] xpoint, double[] ypoint, int node) {
		double xPoti = 0;

		// Splits by index so only upper-triangle entries are read: [j][node] for j < node.
		for (int j = 0; j < node; j++) {
			if (!adjazenz[j][node]) {
				double distance = ((xpoint[j] - xpoint[node]) * (xpoint[j] - xpoint[node]) + (ypoint[j] - ypoint[node])
						* (ypoint[j] - ypoint[node]));
				double xDistance = (xpoint[j] - xpoint[node]);
				// Gradient of s²/D for this node's x: -s²/D² · dD/dx, with dD/dx = -2·xDistance
				// here.
				xPoti += (scale * scale) / (distance * distance) * (2 * xDistance);
			}
		}

		for (int j = node + 1; j < nodeCount; j++) {
			if (!adjazenz[node][j]) {
				double distance = ((xpoint[node] - xpoint[j]) * (xpoint[node] - xpoint[j]) + (ypoint[node] - ypoint[j])
						* (ypoint[node] - ypoint[j]));
				double xDistance = (xpoint[node] - xpoint[j]);
				// xDistance is taken the other way round, so the sign flips compared with the
				// first loop.
				xPoti += (scale * scale / (distance * distance)) * (-2 * xDistance);
			}
		}
		return xPoti;

	}

	/**
	 * returns the derivation of the sub potential of the interaction between the
	 * non adjacent nodes of "node" and the node itself only along the y-axis
	 */
	@Override
	public double yderivative(double[] xpoint, double[] ypoint, int node) {
		double yPoti = 0;

		for (int j = 0; j < node; j++) {
			if (!adjazenz[j][node]) {
				double distance = ((xpoint[j] - xpoint[node]) * (xpoint[j] - xpoint[node]) + (ypoint[j] - ypoint[node])
						* (ypoint[j] - ypoint[node]));
				double yDistance = (ypoint[j] - ypoint[node]);
				// Same as the x case, using y differences.
				yPoti += scale * scale / (distance * distance) * (2 * yDistance);
			}
		}

		for (int j = node + 1; j < nodeCount; j++) {
			if (!adjazenz[node][j]) {
				double distance = ((xpoint[node] - xpoint[j]) * (xpoint[node] - xpoint[j]) + (ypoint[node] - ypoint[j])
						* (ypoint[node] - ypoint[j]));
				double yDistance = (ypoint[node] - ypoint[j]);
				yPoti += (scale * scale / (distance * distance)) * (-2 * yDistance);
			}
		}
		return yPoti;
	}

}
