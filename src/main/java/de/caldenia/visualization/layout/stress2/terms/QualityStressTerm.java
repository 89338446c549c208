/*
 * A pair term over all members of each group that ignores new-node flags. Both its vote and its
 * residual are scaled by one minus the given factor, so a factor of 0.3 makes it count with 0.7.
 * Its residual counts each unordered pair once and measures the distance between the current
 * positions in nodePointArr instead of the stored term points.
 */
package de.caldenia.visualization.layout.stress2.terms;

import java.awt.geom.Point2D;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

public final class QualityStressTerm extends AbstractStressTerm
{

	public QualityStressTerm(Point2D.Double[] nodePointArr, q[] nodeArr, double[][] desiredDistances, double[][] weightMatrix, y[] preTransformation)
	{
		// The new-node list is null, so isNewNode is false for every node.
		super(nodePointArr, nodeArr, desiredDistances, weightMatrix, preTransformation, null);
	}
	
	
	//==========================================================================
	@Override
	public double calculateResiduals(double factor, q[] nodeArr)
	{
		double stressSum = 0D;
		for (q node : nodeArr)
		{
			final int id0 = node.d();
			if (id0 >= this.termArr.length || this.termArr[id0] == null || this.termArr[id0].length == 0)
				continue;
			
			for (TermObject to : this.termArr[id0])
			{
				// A pair such as ids 2 and 5 sits in both rows; only row 2 adds it, because 5 > 2.
				if (to.position > id0)	// count each pair only once
					stressSum += calculateSingleStress(id0, to.position);
			}

		}
		
		// For example, factor 0.3 and a sum of 10 give 7.
		return stressSum * (1D - factor);
	}
	
	
	//==========================================================================
	private final double calculateSingleStress(final int id0, final int id1)
	{
		final double distance = nodePointArr[id0].distance(nodePointArr[id1]);
		final double stress = weights[id0][id1] * (distance - desiredDistances[id0][id1]) * (distance - desiredDistances[id0][id1]); 
		return stress;
	}
	
	
	//==========================================================================
	@Override
	public void localizedMethod(int centralNodeIndex, double factor, boolean ignoreX, boolean ignoreY)
	{
		// This reuses the base vote with the weight flipped to 1 - factor.
		super.localizedMethod(centralNodeIndex, 1D - factor, ignoreX, ignoreY);
	}
	
	
	//==========================================================================
	@Override
	protected void createAdditionalTerms(y[] preTransformation)
	{
		for (y group : preTransformation)
		{
			for (x nc = group.a(); nc.ok(); nc.next())
			{
				q centralNode = nc.node();
				int centralNodeId = centralNode.d();
				
				// create an array of appropriate size and assign it to the termList
				TermObject[] currentTermArr = new TermObject[group.size() - 1];
				super.termArr[centralNodeId] = currentTermArr;
				
				int currentListPosition = 0;
				
				for (x nc2 = group.a(); nc2.ok(); nc2.next())
				{
					q node2 = nc2.node();
					int node2Id = node2.d();
					
					if (centralNodeId == node2Id)
						continue;
					
					currentTermArr[currentListPosition++] = new TermObject(nodePointArr[node2Id], node2Id, false);
				}
			}
		}
	}
}
