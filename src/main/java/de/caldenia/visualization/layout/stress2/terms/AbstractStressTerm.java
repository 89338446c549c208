/*
 * Base for stress terms that keep, per d() id, an array of TermObject targets and turn them either
 * into a weighted position vote or into a stress total. The constructors fill termArr by calling
 * createAdditionalTerms, so a subclass's own instance fields are not yet set when that method
 * runs. localizedMethod adds its vote to the inherited newXPosition, newYPosition and totalWeight,
 * which callers read through the AbstractTerm getters. calculateResiduals sums weight times
 * squared distance error over the same terms.
 */
package de.caldenia.visualization.layout.stress2.terms;

import de.caldenia.attributes.AttributeInterface;

import java.awt.geom.Point2D;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.y;

public abstract class AbstractStressTerm extends AbstractTerm
{
	
	
	/**
	 * Rows are indexed by d() id and stay null for ids that no group contains; localizedMethod and
	 * calculateResiduals skip null or empty rows.
	 */
	protected final TermObject[][] termArr;
	/**
	 * Only the second constructor sets this; otherwise it stays null.
	 */
	protected Point2D.Double[] refPointArr;
	
	
	
	public AbstractStressTerm(Point2D.Double[] nodePointArr, q[] nodeArr, double[][] desiredDistances, double[][] weightMatrix, y[] preTransformation, AttributeInterface newNodesList)
	{
		super(nodePointArr, nodeArr, desiredDistances, weightMatrix, newNodesList);
		// The array has one row per nodeArr entry, so every d() id stored by a subclass must be
		// below nodeArr.length.
		this.termArr = new TermObject[super.nodeArr.length][];
		
		this.createAdditionalTerms(preTransformation);
	}
	
	public AbstractStressTerm(Point2D.Double[] nodePointArr, Point2D.Double[] refPointArr, q[] nodeArr, double[][] desiredDistances, double[][] weightMatrix, y[] preTransformation, AttributeInterface newNodesList)
	{
		super(nodePointArr, nodeArr, desiredDistances, weightMatrix, newNodesList);
		this.termArr = new TermObject[super.nodeArr.length][];
		// This is assigned before createAdditionalTerms so that a subclass can read reference
		// points while it builds its terms.
		this.refPointArr = refPointArr;
		
		this.createAdditionalTerms(preTransformation);
	}
	
	
	
	//==========================================================================
	// every term type fills termArr for the nodes of the given node lists differently
	protected abstract void createAdditionalTerms(y[] preTransformation);
	
	
	//==========================================================================
	// sums up the weighted position votes of all terms of the given node
	@Override
	public void localizedMethod(int centralNodeIndex, double factor, boolean ignoreX, boolean ignoreY)
	{
		// Votes are cleared first, so an early return leaves a zero vote with zero weight.
		super.resetVotes();
		
		if (centralNodeIndex >= this.termArr.length || this.termArr[centralNodeIndex] == null || this.termArr[centralNodeIndex].length == 0)
			return;
		
		Point2D.Double centralNodePoint = nodePointArr[centralNodeIndex];

		for (TermObject to : this.termArr[centralNodeIndex])
		{
			Point2D.Double node2 = to.point;
			double currentDistance = centralNodePoint.distance(node2);

			// position picks the column in both weights and desiredDistances for this target.
			double currentStressWeightEffect = factor * this.weights[centralNodeIndex][to.position];
			double currentShortestDistance = this.desiredDistances[centralNodeIndex][to.position];
			
			
			if (!ignoreX)
			{
				double xPos = node2.getX();
				if (currentDistance != 0D)
					xPos = xPos + (currentShortestDistance * (centralNodePoint.getX() - xPos) / currentDistance);
				// The sums are not normalised; getTotalWeight supplies the divisor for a weighted
				// mean.
				super.newXPosition += currentStressWeightEffect * xPos;
			}
			
			if (!ignoreY)
			{
				double yPos = node2.getY();
				if (currentDistance != 0D)
					yPos = yPos + (currentShortestDistance * (centralNodePoint.getY() - yPos) / currentDistance);
				super.newYPosition += currentStressWeightEffect * yPos;
			}
			
			// The weight is counted once per term, even when both axes are ignored.
			super.totalWeight += currentStressWeightEffect;		
		}
	}
	
	
	//==========================================================================
	@Override
	public double calculateResiduals(double factor, q[] nodeArr)
	{
		double stressSum = 0D;
		for (q node : nodeArr)
		{
			final int id = node.d();
			if (id >= this.termArr.length || this.termArr[id] == null || this.termArr[id].length == 0)
				continue;
			
			for (TermObject to : this.termArr[id])
				stressSum += this.calculateSingelStress(id, to);
		}
		
		// The factor scales the whole sum once, not each term.
		return factor * stressSum;
	}
	
	
	//==========================================================================
	private double calculateSingelStress(int id, TermObject to)
	{
		// For example, weight 0.5, distance 5 and desired 3 give 0.5 * (5-3)^2 = 2.
		double currentStress = this.weights[id][to.position] * Math.pow(nodePointArr[id].distance(to.point) - this.desiredDistances[id][to.position], 2d);
		return currentStress;
	}
	
	
	//==========================================================================
	// target point of a term together with the index used for the weight and distance lookup
	public final class TermObject
	{
		final Point2D.Double point;
		protected final int position;

		
		protected TermObject(Point2D.Double node2, int position, boolean newPoint)
		{
			// A newPoint copies the coordinates, so later in-place moves of the source point leave
			// the target fixed. Otherwise the term shares the given object and sees any in-place
			// change to it.
			if (newPoint)
				this.point = new Point2D.Double(node2.getX(), node2.getY());
			else
				this.point = node2;
			
			this.position = position;
		}
	}
}
