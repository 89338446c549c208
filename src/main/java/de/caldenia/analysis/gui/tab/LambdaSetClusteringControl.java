/*
 * Panel control for LambdaSetClustering that adds one edge weight combo box to the group
 * clustering options. setParameters passes the attribute selected for the given network to the
 * algorithm.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.clustering.LambdaSetClustering;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;

public class LambdaSetClusteringControl extends GroupClusteringControl {

  private EdgeAttributeComboBox edgeWeightComboBox;
  
  public LambdaSetClusteringControl(String cardName, Mediator m, LambdaSetClustering algo) {
    super(cardName, m, algo);
  }

  @Override
  protected void initializePanel() {
    super.initializePanel();
    addEdgeWeightComboBox();
  }
  
  private void addEdgeWeightComboBox() {
    edgeWeightComboBox = CollectionComboBoxFactory.getEdgeWeightComboBox();
    addOptionItem(edgeWeightComboBox, "edge weight");
  }
  
  /**
   * Unlike LabelPropagationControl, there is no uniform check here: the selected attribute is cast
   * and passed as is. initializePanel must have created the box first.
   */
  @Override
  public void setParameters(Network net) {
    ((LambdaSetClustering)getAlgo()).setEdgeWeight((AttributeInterface)edgeWeightComboBox.getValue().getAttribute(net));
  }
}
