/*
 * Card for pairwise node connectivity with no options, so the panel and parameter hooks are empty
 * and the algorithm runs with whatever state it already holds.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.NodeConnectivityPairwise;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;

public class NodeConnectivityPairwiseCard extends AbstractAnalysisControl {

  public NodeConnectivityPairwiseCard(String title, Mediator medNi, NodeConnectivityPairwise algorithm) {
    super(title, medNi, algorithm);
  }

  @Override
  protected void initializePanel() {

  }

  @Override
  protected void setParameters(Network network) {

  }

  public String getURL() {
    // Returns a bare page name, not a full address like the URL in the Louvain card.
    return "Node_Connectivity";
  }
}
