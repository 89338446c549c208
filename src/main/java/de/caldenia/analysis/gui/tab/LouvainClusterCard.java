/*
 * Task card that collects settings for a Louvain clustering run and pushes them into the
 * LouvainClustering instance held by the superclass. initializePanel builds the option widgets
 * once. toggleOptionItemsEnabled keeps the seed editable only while a randomized node order is
 * chosen. setParameters turns the widget values into setter calls on the algorithm before each
 * run, then advances the seed so that consecutive runs differ.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.clustering.LouvainClustering;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.gui.util.NodeAttributeComboBox;

public class LouvainClusterCard extends GroupClusteringControl {

  private EdgeAttributeComboBox m_edgeWeightComboBox;
  NodeAttributeComboBox m_nodeAttComboBox;
  private IntegerOptionItem m_seed;
  DropdownOptionItem m_nodeOrder;

  public LouvainClusterCard(String title, Mediator med) {
    // The card creates its own LouvainClustering here, and every cast of getAlgo() in
    // setParameters relies on that object still being the one returned.
    super(title, med, new LouvainClustering());
  }

  protected void initializePanel() {
    super.initializePanel();

    m_edgeWeightComboBox = new EdgeAttributeComboBox(true, AttributeStructure.AttributeCategory.Number);
    m_nodeAttComboBox = new NodeAttributeComboBox(true, AttributeStructure.AttributeCategory.All);

    // The seed starts at 42 and goes up by one after each call to setParameters.
    m_seed = new IntegerOptionItem(42);
    m_seed.setEnabled(true);
    m_nodeOrder = new DropdownOptionItem(NodeOrder.values());
    m_nodeOrder.setValue(m_nodeOrder.getValue());
    addOptionItem(m_nodeAttComboBox, "init. clusters");
    addOptionItem(m_edgeWeightComboBox, "edge weight");
    addHeading("");
    addOptionItem(m_nodeOrder, "randomization");
    // Marked as affecting other items because the seed's enabled state depends on the chosen
    // order.
    affectsOthers(m_nodeOrder);
    addOptionItem(m_seed, "seed");

  }

  protected void toggleOptionItemsEnabled() {
    super.toggleOptionItemsEnabled();
    // With NONE nothing is randomized, so the seed has no effect and is greyed out.
    if (m_nodeOrder.getValue() == NodeOrder.NONE) {
      m_seed.setEnabled(false);
    } else {
      m_seed.setEnabled(true);
    }
  }

  public void setParameters(Network network) {

    // NONE clears both randomization flags, perLevel sets only the level flag, and perIteration
    // sets both the level and iteration flags.
    if (m_nodeOrder.getValue() == NodeOrder.NONE) {
      ((LouvainClustering) getAlgo()).setRandomizeLevel(false);
      ((LouvainClustering) getAlgo()).setRandomizeIteration(false);
    } else if (m_nodeOrder.getValue() == NodeOrder.perLevel) {
      ((LouvainClustering) getAlgo()).setRandomizeLevel(true);
      ((LouvainClustering) getAlgo()).setRandomizeIteration(false);
    } else if (m_nodeOrder.getValue() == NodeOrder.perIteration) {
      ((LouvainClustering) getAlgo()).setRandomizeLevel(true);
      ((LouvainClustering) getAlgo()).setRandomizeIteration(true);
    }

    ((LouvainClustering) getAlgo()).setSeed(m_seed.getValue());
    // The seed is incremented after being handed over, so runs use 42, 43, 44 in turn, and the
    // widget always shows the seed for the next run.
    m_seed.setValue(m_seed.getValue() + 1);

    // A uniform choice passes null, so the algorithm gets no initial clusters; otherwise the
    // chosen node attribute is resolved on this network and its data map is passed.
    if (m_nodeAttComboBox.isValueUniform()) {
      ((LouvainClustering) getAlgo()).setInitialClusters(null);
    } else {
      ((LouvainClustering) getAlgo()).setInitialClusters(((AttributeInterface) m_nodeAttComboBox.getValue().getAttribute(
          network))
          .getDataMap());
    }

    // Edge weights follow the same rule: null for a uniform choice, otherwise the data map of the
    // chosen numeric edge attribute.
    if (m_edgeWeightComboBox.isValueUniform()) {
      ((LouvainClustering) getAlgo()).setInitialEdgeWeight(null);
    } else {
      ((LouvainClustering) getAlgo()).setInitialEdgeWeight(((AttributeInterface) m_edgeWeightComboBox.getValue().getAttribute(
          network))
          .getDataMap());
    }
    ((LouvainClustering) getAlgo()).setAttributeName(resultAttribute.getValue());
  }

  @Override
  public String getURL() {
    return "http://help.example/wiki/index.php?title=Louvain_Clustering&action=render";
  }
  
  @Override
  public String getHelpText() {
    return "louvain clustering cluster community detection Fast unfolding of communities in large networks Blondel, Guillaume, Lambiotte, Lefebvre";
  }

  /**
   * Choices offered in the randomization dropdown; toString supplies the labels shown to the user.
   */
  public enum NodeOrder {
    NONE, perLevel, perIteration;
    public String toString() {
      if (this == NONE) {
        return "default node order";
      } else if (this == perLevel) {
        return "each level";
      } else if (this == perIteration) {
        return "each level + iteration";
      } else {
        return null;
      }
    }
  }
}
