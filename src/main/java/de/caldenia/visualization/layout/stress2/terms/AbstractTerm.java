/*
 * Holds the inputs shared by all layout terms: positions, weight and desired-distance matrices,
 * the node array and optional new-node flags. It also holds a three-value vote that
 * localizedMethod fills and the getters read.
 */
package de.caldenia.visualization.layout.stress2.terms;

import de.caldenia.attributes.AttributeInterface;

import java.awt.geom.Point2D;

import org.calderio.graphml.h.q;

public abstract class AbstractTerm
{
	protected final Point2D.Double[] nodePointArr;
	protected final double[][] weights;
	protected final double[][] desiredDistances;
	protected final AttributeInterface newNodesList;
	protected final q[] nodeArr;
	
	/**
	 * These accumulate across calls until resetVotes runs, so read them after localizedMethod for
	 * the node of interest and before the next call.
	 */
	protected double newXPosition, newYPosition, totalWeight;
	
	
	public AbstractTerm(Point2D.Double[] nodePointArr, q[] nodeArr, double[][] desiredDistances, double[][] weights, AttributeInterface newNodesList)
	{
		this.nodePointArr = nodePointArr;
		this.desiredDistances = desiredDistances;
		this.weights = weights;
		this.nodeArr = nodeArr;
		this.newNodesList = newNodesList;
	}
	
	
	public abstract void localizedMethod(int centralNodeIndex, double factor, boolean ignoreX, boolean ignoreY);
	
	public abstract double calculateResiduals(double factor, q[] nodeArr);

	
	
	public final double getVotedX() { return this.newXPosition; }
	
	public final  double getVotedY() { return this.newYPosition; }
	
	public final double getTotalWeight() { return this.totalWeight; }
	
	protected final void resetVotes()
	{
		this.newXPosition =  0D;
		this.newYPosition = 0D;
		this.totalWeight = 0D;
	}
	
	
	
	//==========================================================================
	protected final boolean isNewNode(q node)
	{
		// A null attribute means no node counts as new.
		return this.newNodesList != null && this.newNodesList.getBool(node);
	}
	
	
	

}
