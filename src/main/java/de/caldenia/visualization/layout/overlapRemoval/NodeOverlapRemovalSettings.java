/*
 * Mutable parameter holder that the card writes and the layouter passes to the overlap solvers;
 * the initial field values are the defaults.
 */
package de.caldenia.visualization.layout.overlapRemoval;

public class NodeOverlapRemovalSettings {
	public double nodeSeperation = 5;
	public double residualTwoNorm = 0.01;
	public double stressWeightOverlap = 100;
	public int whileLoopIterations = 1000;
	public double maxExpansionFactor = 1.5;
	public boolean usePreconditioner = false;
	public boolean doInitRandomization = true;
	public double epsilon = 0.001;
	public int seed = 42;
	public String shapeType = "rectangle";
}
