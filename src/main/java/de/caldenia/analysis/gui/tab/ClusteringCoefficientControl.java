package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.networkcentrality.ClusteringCoefficient;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.util.EdgeAttributeComboBox;

/**
 * Card of the network clustering coefficient as links are removed in the order of a link
 * attribute; the chosen threshold can be saved as a binary link attribute.
 */
public class ClusteringCoefficientControl extends AbstractAnalysisControl {

  private EdgeAttributeComboBox edgeAttribute;

  private BooleanOptionItem saveToAttribute;

  public ClusteringCoefficientControl(String name, Mediator mediator, ClusteringCoefficient algo) {
    super(name, mediator, algo);
  }

  @Override
  protected void initializePanel() {
    edgeAttribute = new EdgeAttributeComboBox(false, AttributeCategory.Number);
    addOptionItem(edgeAttribute, "link order");
    saveToAttribute = new BooleanOptionItem();
    saveToAttribute.setValue(true);
    addOptionItem(saveToAttribute, "save threshold");
  }

  @Override
  protected void setParameters(Network network) {
    ClusteringCoefficient algo = (ClusteringCoefficient) getAlgo();
    algo.setEdgeAttribute(edgeAttribute.getValue().getAttribute(network));
    algo.setSaveToAttr(saveToAttribute.getValue());
  }
}
