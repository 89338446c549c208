package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.CorePeripheryDistance;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.NodeAttributeComboBox;

/**
 * Card that computes the core-periphery distance of the network for a binary node attribute that
 * marks the core (e.g. the one "Node assignment" writes), and writes it into a network attribute.
 */
public class CorePeripheryNetworkControl extends AbstractAnalysisControl {

  private NodeAttributeComboBox assignment;

  public CorePeripheryNetworkControl(String title, Mediator mediator) {
    super(title, mediator, new CorePeripheryDistance());
  }

  @Override
  protected void initializePanel() {
    assignment = new NodeAttributeComboBox(false, AttributeCategory.Binary);
    addOptionItem(assignment, "core");
  }

  @Override
  protected void setParameters(Network network) {
    ((CorePeripheryDistance) getAlgo()).setAssignment(
        (AttributeInterface) assignment.getValue().getAttribute(network));
  }
}
