/*
 * Ties each node that is not new to its own entry of the reference point array through one term,
 * so the vote pulls it toward that reference point. New nodes get a row with an unfilled slot.
 */
package de.caldenia.visualization.layout.stress2.terms;

import de.caldenia.attributes.AttributeInterface;

import java.awt.geom.Point2D;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

public class NodeToReferencePositionStressTerm extends AbstractStressTerm
{
	
	public NodeToReferencePositionStressTerm(Point2D.Double[] nodePositionArr, Point2D.Double[] referencePositionArr, q[] nodeArr,	double[][] desiredDistances, double[][] weightMatrix, y[] preTransformation, AttributeInterface newNodesList)
	{
		super(nodePositionArr, referencePositionArr, nodeArr, desiredDistances, weightMatrix, preTransformation, newNodesList);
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
				TermObject[] currentTermArr = new TermObject[1];
				super.termArr[centralNodeId] = currentTermArr;
				
				if (super.isNewNode(centralNode))
					continue;
				
				// This relies on refPointArr, which the base constructor sets before calling this
				// method. The copy keeps later in-place changes to the reference point from moving
				// the target, and the diagonal weights[id][id] entry is used.
				currentTermArr[0] = new TermObject(refPointArr[centralNodeId], centralNodeId, true);
			}
		}
	}
}
