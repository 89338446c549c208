/*
 * Puts the pairwise edge-connectivity analysis on a card without any option items.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.EdgeConnectivityPairwise;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;

/**
 * Card of {@link EdgeConnectivityPairwise}; it has no options.
 */
public class EdgeConnectivityPairwiseCard extends AbstractAnalysisControl {

  public EdgeConnectivityPairwiseCard(String name, Mediator mediator, EdgeConnectivityPairwise algo) {
    super(name, mediator, algo);
  }

  /**
   * No option items are built, so the card shows no settings.
   */
  @Override
  protected void initializePanel() {
  }

  /**
   * Nothing is copied, so the algorithm's settings are left as they are.
   */
  @Override
  protected void setParameters(Network network) {
  }
}
