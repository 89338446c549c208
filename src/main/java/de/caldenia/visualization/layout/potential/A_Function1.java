package de.caldenia.visualization.layout.potential;

/*
 * This is the part of the potential function for adjacent nodes. 
 * There are some inverse proportional
 *  relations between the distance and the potential the nodes have. 
 *  Now a node with the nodeNumber "node" can ask for its spot in the potential,
 *   that means the sum over all his adjacent nodes of its potential, or the x or
 *   y derivate of it. 
 * 
 */

public class A_Function1 implements FunctionInterface {

	// there are nodeCount nodes, all of them positioned at (xpoint,ypoint) in a
	// double array
	// the adjacency is represented by a boolean 2dimensional array
	// scale is a fix double proportional to the desired size of the layout
	private boolean[][] adjazenz;
	/**
	 * Only entries above the diagonal, adjazenz[i][j] with i < j, are ever read.
	 */
	private double scale;
	private int nodeCount;

	public A_Function1(double inputScale, boolean[][] inputAdjacency, int inputNodeCount) {
		adjazenz = inputAdjacency;

		scale = inputScale;

		nodeCount = inputNodeCount;
	}

	/** sums up the potential caused by all adjacent nodes */
	@Override
	public double value(double[] xpoint, double[] ypoint) {

		// normal sum of double s
		double sum = 0;

		// calculated pairs of nodes
		for (int i = 0; i < nodeCount; i++) {
			for (int j = i + 1; j < nodeCount; j++) {
				if (adjazenz[i][j]) {
					// This is the squared distance D. The potential s²/D + D/s² is smallest at D =
					// s², that is, when the nodes are exactly scale apart. Example with s = 2: a
					// distance of 2 gives 1 + 1 = 2, and a distance of 4 gives 0.25 + 4 = 4.25.
					// Nodes at the same position divide by zero.
					double distance = ((xpoint[i] - xpoint[j]) * (xpoint[i] - xpoint[j]) + (ypoint[i] - ypoint[j])
							* (ypoint[i] - ypoint[j]));
					double potential = scale * scale / distance + distance / (scale * scale);
					sum += potential;
				}
			}
		}
		return sum;
	}

	/**
	 * returns the derivation of the sub potential of the interaction between the
	 * adjacent nodes of "node" and the node itself ONLY along the x-axis
	 */
	@Override
	public double xderivative(double[] xpoint, double[] ypoint, int node) {

		double xPoti = 0;

		// For j < node the upper-triangle entry is [j][node]; the second loop reads [node][j].
		// Together they cover every neighbour once.
		for (int j = 0; j < node; j++) {
			if (adjazenz[j][node]) {
				double distance = ((xpoint[j] - xpoint[node]) * (xpoint[j] - xpoint[node]) + (ypoint[j] - ypoint[node])
						* (ypoint[j] - ypoint[node]));
				double xDistance = (xpoint[j] - xpoint[node]);
				// Gradient of s²/D + D/s² with respect to this node's x, where dD/dx =
				// -2·xDistance here. The first term pushes the nodes apart and the second pulls
				// them together.
				xPoti += (scale * scale) / (distance * distance) * (2 * xDistance) + (-2 * xDistance) / (scale * scale);
			}
		}

		for (int j = node + 1; j < nodeCount; j++) {
			if (adjazenz[node][j]) {
				double distance = ((xpoint[node] - xpoint[j]) * (xpoint[node] - xpoint[j]) + (ypoint[node] - ypoint[j])
						* (ypoint[node] - ypoint[j]));
				double xDistance = (xpoint[node] - xpoint[j]);
				// Same gradient with xDistance taken the other way round, so the signs flip.
				xPoti += (scale * scale / (distance * distance)) * (-2 * xDistance) + (2 * xDistance) / (scale * scale);
			}
		}
		return xPoti;

	}

	/**
	 * returns the derivation of the sub potential of the interaction between the
	 * adjacent nodes of "node" and the node itself only along the y-axis
	 */
	@Override
	public double yderivative(double[] xpoint, double[] ypoint, int node) {
		double yPoti = 0;

		for (int j = 0; j < node; j++) {
			if (adjazenz[j][node]) {
				double distance = ((xpoint[j] - xpoint[node]) * (xpoint[j] - xpoint[node]) + (ypoint[j] - ypoint[node])
						* (ypoint[j] - ypoint[node]));
				double yDistance = (ypoint[j] - ypoint[node]);
				// Same as the x case, using y differences.
				yPoti += (scale * scale) / (distance * distance) * (2 * yDistance) + (-2 * yDistance) / (scale * scale);
			}
		}

		for (int j = node + 1; j < nodeCount; j++) {
			if (adjazenz[node][j]) {
				double distance = ((xpoint[node] - xpoint[j]) * (xpoint[node] - xpoint[j]) + (ypoint[node] - ypoint[j])
						* (ypoint[node] - ypoint[j]));
				double yDistance = (ypoint[node] - ypoint[j]);
				yPoti += (scale * scale / (distance * distance)) * (-2 * yDistance) + (2 * yDistance) / (scale * scale);
			}
		}
		return yPoti;
	}

}
