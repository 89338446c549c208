package de.caldenia.operations.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.transformation.TransformationAlgorithm;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.x;

/**
 * Marks every selected node or edge with true in a new binary attribute named attrName. Items that
 * are not selected get no explicit value.
 */
public class SelectionToAttributeAlgorithm extends TransformationAlgorithm {

  private final AttributeScope scope;

  /**
   * Stays null until setAttributeName is called, and doTransformation uses it as is.
   */
  String attrName;

  /**
   * The new attribute name.
   * 
   * @param s the new name of the attribute to be created
   */
  public void setAttributeName(final String s) {
    attrName = s;
  }

  /**
   * Instantiates the algorithm.
   * 
   * @param scope the scope of attribute to be created, must be {@code NODE} or {@code EDGE}
   */
  public SelectionToAttributeAlgorithm(final AttributeScope scope) {
    super();
    this.scope = scope;
  }

  @Override
  protected void doTransformation() {
    switch (scope) {
      case NODE :
        final AttributeInterface ai =
            (AttributeInterface) network.getNodeAttributeManager().createAttribute(attrName,
                AttributeType.Binary);
        // Only the selected nodes are visited, so unselected nodes keep the attribute's default.
        final x nodeCursor = network.getGraph2D().selectedNodes();
        while (nodeCursor.ok()) {
          ai.set(nodeCursor.node(), true);
          nodeCursor.next();
        }
        break;
      case EDGE :
        final AttributeInterface esi =
            (AttributeInterface) network.getEdgeAttributeManager().createAttribute(attrName,
                AttributeType.Binary);
        final e edgeCursor = network.getGraph2D().selectedEdges();
        while (edgeCursor.ok()) {
          esi.set(edgeCursor.edge(), true);
          edgeCursor.next();
        }
        break;
      default :
        // Any scope other than NODE or EDGE fails here, when the transformation runs, not in the
        // constructor.
        throw new IllegalArgumentException(scope.name());
    }
  }
}
