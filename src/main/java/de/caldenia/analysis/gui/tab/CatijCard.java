/*
 * Centrality-style card for categorical-attribute analyses that adds a "directed" checkbox to the
 * inherited options and passes its value to the algorithm.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.CatijAlgorithm;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;

/**
 * <p>The CatijCards represent the categorical attributes to individual differencing analysis modules.</p>
 */
public class CatijCard extends CentralityControl {

  public CatijCard(String name, Mediator mediator, CatijAlgorithm control) {
    super(name, mediator, control);
  }
  
  BooleanOptionItem considerDirection;
  
  @Override
  public void initializePanel() {
    super.initializePanel();
    considerDirection = new BooleanOptionItem();
    // Direction is considered by default.
    considerDirection.setValue(true);
    addOptionItem(considerDirection, "directed");
  }
  
  @Override
 public void setParameters(Network network) {
    // The inherited parameters are set first; the direction flag is set afterwards on every run.
    super.setParameters(network);
    ((CatijAlgorithm) getAlgo()).setDirected(considerDirection.getValue());
  }
  
}
