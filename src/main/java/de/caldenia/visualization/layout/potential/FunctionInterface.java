package de.caldenia.visualization.layout.potential;

/**
 * Each component of the whole substep-subject has to know the potential of an
 * all-nodeposition-unity, so also the derivative for every node and coordinate.
 * 
 * 
 */
public interface FunctionInterface {

	/** total potential for the given positions */
	public double value(double[] xpos, double[] ypos);

	/** derivative of the potential along the x-axis for the given node */
	public double xderivative(double[] xpos, double[] ypos, int node);

	/** derivative of the potential along the y-axis for the given node */
	public double yderivative(double[] xpos, double[] ypos, int node);
}
