/*
 * Gives every node of each group, new ones included, a single term toward the fixed origin.
 * localizedMethod then votes for the point at the node's diagonal desired distance from (0,0)
 * along the line through the node. For example, a node at (3,4) with desired 2 votes for (1.2,
 * 1.6).
 */
package de.caldenia.visualization.layout.stress2.terms;

import de.caldenia.attributes.AttributeInterface;

import java.awt.geom.Point2D;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

public final class RadialTerm extends AbstractStressTerm
{
	/**
	 * One point object is shared by all terms, because newPoint is false.
	 */
	private static final Point2D.Double ROOT = new Point2D.Double(0d, 0d);


	public RadialTerm(Point2D.Double[] nodePointArr, q[] nodeArr, double[][] desiredDistances, double[][] weightMatrix, y[] preTransformation,
			AttributeInterface newNodesList)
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
				
				// position is the node's own id, so weight and desired distance come from the
				// diagonal entries of the matrices.
				currentTermArr[0] = new TermObject(ROOT, centralNodeId, false);
			}
		}
	}

}
