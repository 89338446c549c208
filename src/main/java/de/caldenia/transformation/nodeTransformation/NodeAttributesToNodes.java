/*
 * Turns each node attribute into a node of its own and joins every original node to it with one
 * edge per attribute node. Each edge stores that node's attribute value, so the values move from
 * nodes to edges. The suffix must be set before the transformation runs.
 */
package de.caldenia.transformation.nodeTransformation;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.transformation.TransformationAlgorithm;
import de.caldenia.util.LayoutUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.base.Node;

/**
 * Converts a network in attribute represantation to graph represantation.<br>
 * Each attribute will become a new node, which is connected to every other node.
 * The attribute values of the nodes will become the attributes of the edges.
 */
public class NodeAttributesToNodes extends TransformationAlgorithm
{
  /**
   * Holds the attribute nodes created so far; these are excluded as edge sources.
   */
  private ArrayList attributeNodes;
  private String suffix;

  protected void doTransformation()
  {
    Set attributes = network.getNodeAttributeManager().getAttributes();

    Graph2D graph2D = network.getGraph2D();
    attributeNodes = new ArrayList();
    AttributeInterface idPort = (AttributeInterface)
        network.getNodeAttributeManager().getAttribute("id");

    Iterator i = attributes.iterator();
    while (i.hasNext()) {
      AttributeInterface attribute = (AttributeInterface) i.next();

      // The internal id attribute gets no node.
      if (attribute.getName().equals("caldenia_internal_id")) continue;

      Node attributeNode = graph2D.createNode();
      // The new node takes the attribute's name as its id.
      idPort.set( attributeNode, attribute.getName() );
      attributeNodes.add( attributeNode );
      AttributeInterface portInterface = null;

      // When the edge attribute name is already taken, the suffix is appended to it, so "weight"
      // becomes "weight" plus the suffix.
      if (network.getEdgeAttributeManager().getAttribute( attribute.getName())
          == null) {
        portInterface = (AttributeInterface) network.getEdgeAttributeManager()
            .createAttribute(attribute.getName(), attribute.getType());
      } else {
        portInterface = (AttributeInterface) network.getEdgeAttributeManager()
            .createAttribute(attribute.getName() + suffix, attribute.getType());
      }
      portInterface.setWriteable(true);
      portInterface.setDefaultValue(attribute.getDefaultValue());

      // The node array is read again for each attribute and so also holds earlier attribute nodes;
      // the contains check skips them.
      for (Node node : graph2D.getNodeArray()) {
        if (!attributeNodes.contains(node)) {
          portInterface.set(graph2D.createEdge(node, attributeNode), attribute.get(node));
        }
      }

    }
    // The graph is laid out again because the new nodes have no positions.
    LayoutUtils.doDefaultLayout( network );
  }

  public void setSuffix(String name)
  {
    suffix = name;
  }
}
