/*
 * Holds the parameters of the spatial interaction model in protected fields that subclasses read
 * during their computation. Each setter only stores its argument. SpatialInteractionCard fills
 * these fields through the setters before a run. Nothing resets them, so a value that is not set
 * again keeps its contents from an earlier run.
 */
package de.caldenia.modeling.spatialInteraction;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.transformation.TransformationAlgorithm;

public abstract class AbstractSpatialInteraction extends
		TransformationAlgorithm {
	/**
	 * When null, SpatialInteraction gives every node a starting influence of 1.
	 */
	protected Attribute nodeInfluence;
	protected Attribute nodeFlow;
	protected DyadAttribute distances;
	protected double alpha;
	protected double beta;
	protected double k;
	protected double epsilon;
	protected double terminatingCondition;
	protected boolean extendedSpatialInteraction;
	/**
	 * Read only while extendedSpatialInteraction is true; the inflow of each node whose boolean
	 * value is set is raised by extendedInflowFactor times itself.
	 */
	protected Attribute extendedInflowVertices;
	protected double extendedInflowFactor;
	protected boolean limitIterations;
	protected int iterationLimit;
	protected boolean drawOutgoingEdges;
	protected boolean drawIncomingEdges;
	protected boolean incomingExcludeTerminal;
	protected boolean outgoingExcludeTerminal;
	/**
	 * Sizes the per-node top-flow arrays in SpatialInteraction.addEdges, which reads slot
	 * numberOfEdges - 1, so it must be at least 1 whenever edges are drawn.
	 */
	protected int numberOfEdges;
	protected boolean useFirstTC;

	public void setNodeInfluence(Attribute a) {
		nodeInfluence = a;
	}

	public void setDistances(DyadAttribute a) {
		distances = a;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public void setBeta(double beta) {
		this.beta = beta;
	}

	public void setK(double k) {
		this.k = k;
	}

	public void setEpsilon(double epsilon) {
		this.epsilon = epsilon;
	}

	public void setTerminatingCondition(double d) {
		terminatingCondition = d;
	}

	public void setNodeFlow(AttributeInterface a) {
		// The cast throws ClassCastException for an AttributeInterface that is not an Attribute.
		nodeFlow = (Attribute) a;
	}

	public void setExtendedSpatialInteraction(Boolean b) {
		// Auto-unboxing throws NullPointerException for a null argument, as do setUseFirstTC and
		// setNumberOfEdges.
		extendedSpatialInteraction = b;
	}

	public void setExtendedInflowVertices(AttributeInterface a) {
		extendedInflowVertices = (Attribute) a;
	}

	public void setExtendedInflowFactor(double d) {
		extendedInflowFactor = d;
	}

	public void setLimitIterations(boolean b) {
		limitIterations = b;
	}

	public void setIterationLimit(int i) {
		iterationLimit = i;
	}

	public void setDrawIncomingEdges(boolean b) {
		drawIncomingEdges = b;
	}

	public void setDrawOutgoingEdges(boolean b) {
		drawOutgoingEdges = b;
	}

	public void setOutgoingExcludeTerminal(boolean b) {
		outgoingExcludeTerminal = b;
	}

	public void setIncomingExcludeTerminal(boolean b) {
		incomingExcludeTerminal = b;
	}

	public void setUseFirstTC(Boolean b) {
		useFirstTC = b.booleanValue();
	}
	
	public void setNumberOfEdges(Integer i) {
		numberOfEdges = i.intValue();
	}
}
