/*
 * For every node of each group, builds terms toward all other members of that same group, so
 * stress covers each ordered pair inside a group. Nodes flagged as new get a row with no slots
 * filled and are never used as targets. Targets share the live point objects, so each term follows
 * its partner's current position.
 */
package de.caldenia.visualization.layout.stress2.terms;

import de.caldenia.attributes.AttributeInterface;

import java.awt.geom.Point2D;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

public final class AllNodePairsStressTerm extends AbstractStressTerm
{


	public AllNodePairsStressTerm(Point2D.Double[] nodePointArr, q[] nodeArr, double[][] desiredDistances, double[][] weightMatrix, y[] preTransformation, AttributeInterface newNodesList)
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
				TermObject[] currentTermArr = new TermObject[group.size() - 1];
				// The row is stored before the new-node check, so a new node still has a row of
				// group.size() - 1 slots, left unfilled.
				super.termArr[centralNodeId] = currentTermArr;
				
				if (super.isNewNode(centralNode))
					continue;
				
				int currentListPosition = 0;
				
				for (x nc2 = group.a(); nc2.ok(); nc2.next())
				{
					q node2 = nc2.node();
					final int node2Id = node2.d();
					
					if (centralNodeId == node2Id || super.isNewNode(node2))
						continue;
					
					// node2Id becomes position, so weights[centralNodeId][node2Id] and
					// desiredDistances[centralNodeId][node2Id] are looked up for this pair.
					currentTermArr[currentListPosition++] = new TermObject(nodePointArr[node2Id], node2Id, false);
				}
			}
		}
	}
}
