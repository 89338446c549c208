/*
 * Gives each node that is not new a single term toward a copy of its own position as it was when
 * the term was built. localizedMethod therefore pulls the node back toward that starting point by
 * the diagonal weight and desired distance.
 */
package de.caldenia.visualization.layout.stress2.terms;

import de.caldenia.attributes.AttributeInterface;

import java.awt.geom.Point2D;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

public final class NodeToItsInitialPositionStressTerm extends AbstractStressTerm
{


	public NodeToItsInitialPositionStressTerm(Point2D.Double[] nodePointArr, q[] nodeArr, double[][] desiredDistances, double[][] weightMatrix, y[] preTransformation, AttributeInterface newNodesList)
	{
		super(nodePointArr, nodeArr, desiredDistances, weightMatrix, preTransformation, newNodesList);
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
				
				// The coordinates must be copied here: a shared object would move with the node,
				// so the distance would stay zero and no pull would result. Using the node's own
				// id as position reads weights[id][id] and desiredDistances[id][id].
				currentTermArr[0] = new TermObject(nodePointArr[centralNodeId], centralNodeId, true);
			}
		}
	}
}
