/*
 * Card for overlapping clustering. The user chooses a numeric edge attribute as the edge weight
 * and a threshold value. setParameters hands the network, the weight attribute and the threshold
 * to the algorithm.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.clustering.OverlappingClustering;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.CollectionComboBoxFactory;

public class OverlappingClusteringCard extends AbstractAnalysisControl {

  DoubleOptionItem m_threshold;
  private AttributeStructureComboBox m_edgeAttr;

  public OverlappingClusteringCard(String title, Mediator medNi, OverlappingClustering algorithm) {
    super(title, medNi, algorithm);

  }

  /**
   * The network is set first. The weight attribute is then looked up by name in the network's edge
   * attribute manager, not taken from the combo box directly.
   */
  protected void setParameters(Network network) {

    ((OverlappingClustering) getAlgo()).setNetwork(network);

    ((OverlappingClustering) getAlgo()).setEdgeWeight((AttributeInterface) network.getEdgeAttributeManager()
        .getAttribute(m_edgeAttr.getValue().getName()));

    ((OverlappingClustering) getAlgo()).setThresholdValue(m_threshold.getValue());
  }

  protected void initializePanel() {

    // Only numeric edge attributes are offered.
    m_edgeAttr = CollectionComboBoxFactory.getComboBoxForAttributeScope(AttributeStructure.AttributeScope.EDGE, false, AttributeStructure.AttributeCategory.Number);
    // The threshold starts at 0.14.
    m_threshold = new DoubleOptionItem(0.14, 0.1);
    addOptionItem(m_edgeAttr, "edge attribute");
    // The HTML label lets the caption break over two lines in the Swing component.
    addOptionItem(m_threshold, "<html>cut off value <br> threshold</html>");

  }
}
