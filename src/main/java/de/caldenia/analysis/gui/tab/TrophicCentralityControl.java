/*
 * Adds an "ignore loops" checkbox, checked by default, to the shared centrality option panel, and
 * passes its state to the trophic algorithm whenever parameters are set.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.TrophicCentrality;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;

/**
 * Control for Trophic centrality
 */
public class TrophicCentralityControl extends CentralityControl {
  private BooleanOptionItem ignoreLoopsBox;

  public TrophicCentralityControl(String algoName, Mediator mediator, TrophicCentrality algo) {
    super(algoName, mediator, algo);
  }

  @Override
  public void initializePanel() {
    super.initializePanel();
    ignoreLoopsBox = new BooleanOptionItem();
    ignoreLoopsBox.setValue(true);
    addOptionItem(ignoreLoopsBox, "ignore loops");
  }

  @Override
  public void setParameters(Network network) {
    // The base class sets its parameters first. The cast holds because the constructor only
    // accepts a TrophicCentrality, and initializePanel must already have created the box.
    super.setParameters(network);
    ((TrophicCentrality) getAlgo()).setIgnoreLoops(ignoreLoopsBox.getValue());
  }
}
