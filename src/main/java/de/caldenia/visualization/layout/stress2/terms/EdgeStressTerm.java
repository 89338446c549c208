/*
 * Builds terms only between each group node and the node2 ends reached through centralNode.j(),
 * rather than toward every group member. New nodes get no filled terms and are skipped as targets.
 * The targets share the live point objects, so each term tracks its partner's current position,
 * and the distance and weight lookups use node2Id.
 */
package de.caldenia.visualization.layout.stress2.terms;

import de.caldenia.attributes.AttributeInterface;

import java.awt.geom.Point2D;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

public final class EdgeStressTerm extends AbstractStressTerm
{


	public EdgeStressTerm(Point2D.Double[] nodePointArr, q[] nodeArr, double[][] desiredDistances, double[][] weightMatrix, y[] preTransformation, AttributeInterface newNodesList)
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
				TermObject[] currentTermArr = new TermObject[centralNode.a()];
				// The row length comes from centralNode.a(); the loop fills one slot for each
				// node2 that is not new, starting at index 0.
				super.termArr[centralNodeId] = currentTermArr;
				
				if (super.isNewNode(centralNode))
					continue;
				
				int currentListPosition = 0;
				
				for (e edges = centralNode.j(); edges.ok(); edges.next())
				{
					q node2 = edges.edge().a(centralNode);
					final int node2Id = node2.d();
					
					if (super.isNewNode(node2))
						continue;
					
					// The live point is shared (newPoint false), so the term follows node2's
					// current position.
					currentTermArr[currentListPosition++] = new TermObject(nodePointArr[node2Id], node2Id, false);
				}
			}
		}
	}
}
