/*
 * Offers one link-length choice and accepts a network only when it has a topological order. A
 * network with a directed cycle has no such order, so this card turns it away.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.DAGLongestPath;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;

/**
 * Card of {@link DAGLongestPath}; it accepts only directed acyclic networks.
 */
public class DAGLongestPathCard extends AbstractAnalysisControl {

  private EdgeAttributeComboBox lengthSelection;

  public DAGLongestPathCard(String name, Mediator mediator, DAGLongestPath algo) {
    super(name, mediator, algo);
  }

  @Override
  protected void initializePanel() {
    // A new combo box is made each time the panel is built, and setParameters reads the most
    // recent one.
    lengthSelection = CollectionComboBoxFactory.getEdgeWeightComboBox();
    addOptionItem(lengthSelection, "link length");
  }

  @Override
  protected void setParameters(Network network) {
    ((DAGLongestPath) getAlgo()).setEdgeLength(
        (AttributeInterface) lengthSelection.getValue().getAttribute(network));
  }

  @Override
  public boolean acceptNetwork(Network network) {
    // The order is computed here only to test whether one exists; the order itself is discarded.
    return DAGLongestPath.topologicalOrder(network) != null;
  }
}
