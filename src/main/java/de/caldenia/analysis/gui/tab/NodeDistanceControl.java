/*
 * Card for a node distance algorithm. The user picks a numeric edge attribute as the link length,
 * and distances start from the nodes currently selected in the graph.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.NodeDistanceAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.EdgeAttributeComboBox;

public class NodeDistanceControl extends AbstractAnalysisControl {

  private EdgeAttributeComboBox lengthSelection;

  public NodeDistanceControl(String title, Mediator medNi, NodeDistanceAlgorithm algorithm) {
    super(title, medNi, algorithm);
  }

  public void initializePanel() {
    lengthSelection = new EdgeAttributeComboBox(true, AttributeStructure.AttributeCategory.Number);
    addOptionItem(lengthSelection, "link length");
  }

  /**
   * Returns true because the start nodes are taken from the graph's selection.
   */
  public boolean requiresSelection() {
    return true;
  }

  public void setParameters(Network network) {
    NodeDistanceAlgorithm algo = (NodeDistanceAlgorithm) getAlgo();
    // The combo box entry is resolved against the network being analysed, so the length attribute
    // belongs to that network.
    algo.setEdgeLength((AttributeInterface) lengthSelection.getValue().getAttribute(network));
    algo.setStartNodes(network.getGraph2D().selectedNodes());
  }

}
