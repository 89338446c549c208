package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.clustering.MarkovClusteringAlgorithm;
import de.caldenia.base.Mediator;

public class MCLControl extends GroupClusteringControl {

  /**
   * @param title name of this tab
   * @param medNi caldenia's mediator of the loaded data
   * @param algorithm the algorithm
   */
  public MCLControl(String title, Mediator medNi, MarkovClusteringAlgorithm algorithm) {
    super(title, medNi, algorithm);
  }

  @Override
  protected void initializePanel() {
    super.initializePanel();

    // Runs after the inherited setup, so the weight selector comes after the inherited options.
    addWeightComboBox();

  }

}
