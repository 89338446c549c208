/*
 * Places every node at the origin, colours it red and numbers the nodes both in a fresh node map
 * and in a new decimal node attribute named "samsAttribute".
 */
package de.caldenia.transformation;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.awt.Color;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Air pressure layout.
 * 
 * 
 */
public class AirpressureTransformation extends TransformationAlgorithm {

  private AttributeInterface nodeWeight;

  /**
   * @see de.caldenia.transformation.TransformationAlgorithm#doTransformation()
   */
  @Override
  protected void doTransformation() {
    AttributeInterface counterAttribute =
        (AttributeInterface) network.getNodeAttributeManager().createAttribute("samsAttribute",
            AttributeType.Decimal);
    bt graph2D = network.getGraph2D();
    // The map is created from the graph and holds one double per node.
    A_2 arrayNodeMap = graph2D.createNodeMap();
    // count grows by two per node, so the node map gets 0, 2, 4 and the attribute 1, 3, 5 for the
    // first three nodes.
    int count = 0;
    for (x nodeCursor = graph2D.nodes(); nodeCursor.ok(); nodeCursor.next()) {
      q currentNode = (q) nodeCursor.current();
      eW currentNodeRealizer = graph2D.getRealizer(currentNode);
      // All nodes end up stacked on the same point.
      currentNodeRealizer.setCenter(0.0, 0.0);
      currentNodeRealizer.setFillColor(Color.RED);
      arrayNodeMap.setDouble(currentNode, count++);
      counterAttribute.set(currentNode, Integer.valueOf(count++));
    }
  }

  /**
   * @param nodeWeight The nodeWeight to set.
   */
  public void setNodeWeight(AttributeInterface nodeWeight) {
    this.nodeWeight = nodeWeight;
  }



}
