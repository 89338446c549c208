/*
 * Sets up a clustering algorithm that is created with the card and accepts an optional initial
 * clustering and optional edge weights. initializePanel adds the two attribute boxes after the
 * inherited options. setParameters turns each box into either null or the data map of the chosen
 * attribute on the given network.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.clustering.BlondelClustering;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.gui.util.NodeAttributeComboBox;

/**
 * Control for the Blondel (Louvain) clustering with an optional initial
 * clustering and edge weights.
 */
public class BlondelControl extends GroupClusteringControl {

  /**
   * Both boxes come from CollectionComboBoxFactory and are set only in initializePanel.
   */
  private NodeAttributeComboBox m_initialClusteringComboBox;
  private EdgeAttributeComboBox m_edgeWeightsComboBox;

  /**
   * @param name
   * @param mediator
   */
  public BlondelControl(String name, Mediator mediator) {
    // Each card creates its own clustering instance instead of receiving one.
    super(name, mediator, new BlondelClustering());
  }

  /**
   * 
   * @see de.caldenia.analysis.gui.tab.GroupClusteringControl#initializePanel()
   */
  @Override
  protected void initializePanel() {
    super.initializePanel();
    addEdgeWeightComboBox();
  }

  private void addEdgeWeightComboBox() {
    m_initialClusteringComboBox = CollectionComboBoxFactory
        .getNodeWeightComboBox();
    addOptionItem(m_initialClusteringComboBox, "initial clustering");
    m_edgeWeightsComboBox = CollectionComboBoxFactory.getEdgeWeightComboBox();
    addOptionItem(m_edgeWeightsComboBox, "edge weights");
  }

  /**
   * 
   * @see de.caldenia.analysis.gui.tab.GroupClusteringControl#setParameters(de.caldenia.base.Network)
   */
  @Override
  public void setParameters(Network network) {
    // A uniform choice means no attribute is chosen, so null is passed and the algorithm gets no
    // starting clustering.
    if (m_initialClusteringComboBox.isValueUniform()) {
      ((BlondelClustering) getAlgo()).setClustering(null);
    } else {
      ((BlondelClustering) getAlgo())
          .setClustering(((AttributeInterface) m_initialClusteringComboBox
              .getValue().getAttribute(network)).getDataMap());
    }
    // Same rule for weights: uniform gives null, otherwise the chosen edge attribute's data map is
    // passed.
    if (m_edgeWeightsComboBox.isValueUniform()) {
      ((BlondelClustering) getAlgo()).setEdgeWeights(null);
    } else {
      ((BlondelClustering) getAlgo())
          .setEdgeWeights(((AttributeInterface) m_edgeWeightsComboBox.getValue()
              .getAttribute(network)).getDataMap());
    }
  }
  
  @Override
    public String getURL() {
        return "http://wiki.example/index.php?title=Louvain_Clustering&action=render";
    }

  @Override
  public String getHelpText() {
    return "Blondel";
  }

}
