/*
 * Adds a split count to the centrality card. Both overrides call the superclass first, so the
 * inherited options appear and are copied before the split count.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.Concor;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.IntegerOptionItem;

/**
 * Card of {@link Concor}: the centrality options and the number of splits.
 */
public class ConcorControl extends CentralityControl {

  private IntegerOptionItem splits;

  public ConcorControl(String name, Mediator mediator, Concor algo) {
    super(name, mediator, algo);
  }

  @Override
  public void initializePanel() {
    super.initializePanel();
    splits = new IntegerOptionItem(1, 1, 10);
    addOptionItem(splits, "splits");
  }

  @Override
  public void setParameters(Network network) {
    // The inherited options are copied first; setSplit then reads the value of the splits item
    // built in initializePanel.
    super.setParameters(network);
    ((Concor) getAlgo()).setSplit(splits.getValue());
  }
}
