package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.visualization.mapping.Visualization;

/**
 * This card is used for algorithms that only work on the z layer.
 * 
 * 
 */
public final class ZLayerVisualizationAlgorithmCard extends AbstractVisualizationAlgorithmCard {

  /**
   * Creates a card for an algorithm which does not consider selection.
   * 
   * @param name the name for the algorithm card
   * @param mediator the mediator to access the network and store results of the
   *        calculation
   * @param alg the mapping algorithm
   */
  public ZLayerVisualizationAlgorithmCard(String name, Mediator mediator,
      Visualization alg) {
    // No scope is passed; the base class decides it.
    super(name, mediator, alg);
  }

  /**
   * The card adds no option items of its own.
   */
  @Override
  public void initializePanel() {
  // the card has no special components 
  }

  @Override
  protected void setParameters(Network currentNetwork) {
  // no parameters to be set
  }

  @Override
  public boolean respectSelectionLegacy() {
    return false;
  }

  /**
   * Selection cannot be respected on this card, and the legacy selection mode is also off.
   */
  @Override
  public boolean respectSelectionEnabled() {
    return false;
  }
}
