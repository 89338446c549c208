package de.caldenia.visualization.layout.potential;

/*
 * 
 * This is the external factor attraction, so that all nodes tend to be close to a given center.
 * We use the scale parameter here again.  (See A_Function) 
 * 
 */

public class B_Function1 implements FunctionInterface {
	/**
	 * Pulls every node toward (centerX, centerY). The value grows with the squared distance
	 * divided by scale²; a scale of 0 divides by zero.
	 */
	private int nodeCount;
	private double scale;

	private double centerX, centerY;

	/**
	 * a new b function is created based on scale and with a given x as well as a
	 * given y coord as the center
	 */
	public B_Function1(double inputScale, double x, double y, int inputNodeCount) {

		nodeCount = inputNodeCount;
		scale = inputScale;
		centerX = x;
		centerY = y;

	}

	/**
	 * returns the potential created by all nodes together,
	 * therefor it takes the position arrays
	 */
	@Override
	public double value(double[] xpos, double[] ypos) {
		double value = 0;
		for (int i = 0; i < nodeCount; i++) {
			value += ((xpos[i] - centerX) * (xpos[i] - centerX) + (ypos[i] - centerY) * (ypos[i] - centerY)) / (scale * scale);
		}
		return value;
	}

	/**
	 * very simple derivative calculation
	 */
	@Override
	public double xderivative(double[] xpos, double[] ypos, int node) {
		// Returns 2(x - centerX)/scale², which grows linearly with the node's distance from the
		// center. Example: scale 2, offset 4 gives 2.
		return 2 * (xpos[node] - centerX) / (scale * scale);
	}

	/**
	 * very simple derivative calculation
	 */
	@Override
	public double yderivative(double[] xpos, double[] ypos, int node) {
		return 2 * (ypos[node] - centerY) / (scale * scale);
	}
}
