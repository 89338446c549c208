package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.util.NodeAttributeComboBox;
import de.caldenia.visualization.layout.gui.tab.AbstractLayoutAlgorithmCard;
import de.caldenia.visualization.mapping.status.sugiyama.SugiyamaVisualization;

/**
 * Cards that manage the sugiyama hierarchy algorithm.
 * 
 */
public class SugiyamaAlgorithmCard extends AbstractLayoutAlgorithmCard {

  /**
   * Display labels of the two option items.
   */
  private static final String BGDRAW = "show status niveaus";
  private static final String NODE_WEIGHT = "node value";

  private BooleanOptionItem drawBackgroundBox;
  private NodeAttributeComboBox nodeWeight;

  /**
   * Creates a card for the sugiyama hierarchy algorithm.
   * 
   * @param name the name for the algorithm card
   * @param mediator the mediator to access the network and store results of the
   *        calculation
   * @param alg the algorithm
   */
  public SugiyamaAlgorithmCard(String name, Mediator mediator,
      SugiyamaVisualization alg) {
    super(name, mediator, alg);
  }

  @Override
  protected void initializePanel() {
    // The node value may come from any attribute category, not only simple ones.
    nodeWeight = new NodeAttributeComboBox(true, AttributeCategory.All);
    addOptionItem(nodeWeight, NODE_WEIGHT);
    drawBackgroundBox = new BooleanOptionItem();
    drawBackgroundBox.setValue(true);
    addOptionItem(drawBackgroundBox, BGDRAW);
  }

  /**
   * The network is handed over on every run, and the weight attribute is looked up in that same
   * network.
   */
  @Override
  protected void setParameters(Network currentNetwork) {
    ((SugiyamaVisualization) algorithm).setNetwork(currentNetwork);
    ((SugiyamaVisualization) algorithm)
        .setShowBackground(drawBackgroundBox.getValue());
    ((SugiyamaVisualization) algorithm).setWeight((AttributeInterface) nodeWeight.getValue()
        .getAttribute(currentNetwork));
  }
}
