/*
 * Option card for the barycenter layouter: it offers a single iteration count, 250 by default, and
 * copies it onto the layouter before each run. The card also reports that it needs a selection.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.IterationsOptionItem;
import de.caldenia.visualization.layout.stress.BarycenterLayouter;

public class BarycenterCard extends AbstractLayoutAlgorithmCard {

  private static final String NUMBER_OF_ITERATIONS = "number of iterations";

  private static final int DEFAULT_NUMBER_OF_ITERATIONS = 250;

  private IterationsOptionItem numberOfIterationsField;

  public BarycenterCard(String name, Mediator mediator) {
    super(name, mediator, new BarycenterLayouter());
  }

  /**
   * The network argument is ignored; only the iteration count is passed to the layouter.
   */
  @Override
  protected void setParameters(Network network) {
    ((BarycenterLayouter) algorithm).setNumberOfIterations(numberOfIterationsField.getValue());
  }

  @Override
  protected void initializePanel() {
    numberOfIterationsField = new IterationsOptionItem(DEFAULT_NUMBER_OF_ITERATIONS);
    addOptionItem(numberOfIterationsField, NUMBER_OF_ITERATIONS);
  }

  @Override
  public boolean requiresSelection() {
    return true;
  }
}
