package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.networkcentrality.ClusterQualityAnalysis;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.gui.util.NodeAttributeComboBox;
import de.caldenia.util.UniformWeightMapFactory;

/**
 * Card of a cluster quality index, written to the network attribute named in the card: the node
 * attribute holding the clusters and, for measures that use them, the link weights.
 */
public class ClusterQualityControl extends AbstractAnalysisControl {

  private final boolean weighted;

  private NodeAttributeComboBox clusterAttribute;

  private EdgeAttributeComboBox edgeWeight;

  /**
   * @param weighted
   *          whether the measure offers link weights (modularity does)
   */
  public ClusterQualityControl(String name, Mediator mediator, boolean weighted,
      ClusterQualityAnalysis algo) {
    super(name, mediator, algo);
    this.weighted = weighted;
  }

  @Override
  protected void initializePanel() {
    clusterAttribute = new NodeAttributeComboBox(false, AttributeCategory.All);
    addOptionItem(clusterAttribute, "clusters");
    if (weighted) {
      edgeWeight = CollectionComboBoxFactory.getEdgeWeightComboBox();
      addOptionItem(edgeWeight, "link weight");
    }
  }

  @Override
  protected void setParameters(Network network) {
    ClusterQualityAnalysis algo = (ClusterQualityAnalysis) getAlgo();
    algo.setClusterAttribute((AttributeInterface) clusterAttribute.getValue().getAttribute(network));
    AttributeInterface weight = edgeWeight == null ? null
        : (AttributeInterface) edgeWeight.getValue().getAttribute(network);
    algo.setEdgeWeights(weight != null ? weight
        : UniformWeightMapFactory.getUniformEdgeMap(network.getEdgeAttributeManager()));
    algo.setTargetAttributeName(getTargetAttributeName());
  }
}
