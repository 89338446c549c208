/*
 * Adds the group attribute to the centrality card. The group choice follows the inherited options
 * on the card and is copied to the EIIndex after them.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.EIIndex;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.NodeAttributeComboBox;

/**
 * Card of the {@link EIIndex}: the centrality options and the node attribute that gives the
 * groups.
 */
public class EIIndexControl extends CentralityControl {

  private NodeAttributeComboBox groupAttribute;

  public EIIndexControl(String name, Mediator mediator, EIIndex algo) {
    super(name, mediator, algo);
  }

  @Override
  public void initializePanel() {
    super.initializePanel();
    // All attribute categories are listed, so any node attribute can serve as the groups.
    groupAttribute = new NodeAttributeComboBox(false, AttributeCategory.All);
    addOptionItem(groupAttribute, "group attribute");
  }

  @Override
  public void setParameters(Network network) {
    // The chosen entry is turned into an attribute of the network passed in before it is set as
    // the group attribute.
    super.setParameters(network);
    ((EIIndex) getAlgo()).setGroupAttribute(
        (AttributeInterface) groupAttribute.getValue().getAttribute(network));
  }
}
