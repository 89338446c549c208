/*
 * Panel control for ICCAlgorithm: initializePanel adds the inherited group clustering options, a
 * weight combo box and a granularity number item, and setParameters copies the granularity into
 * the algorithm.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.clustering.ICCAlgorithm;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DoubleOptionItem;

public class ICCControl extends GroupClusteringControl {

  private DoubleOptionItem granularity;
  
  public ICCControl(String cardName, Mediator m, ICCAlgorithm algo) {
    super(cardName, m, algo);
  }

  @Override
  protected void initializePanel() {
    super.initializePanel();
    addWeightComboBox();
    granularity = new DoubleOptionItem(.2, 0.0, .5, .05);
    addOptionItem(granularity, "granularity");
  }
  
  /**
   * Reads the option item created in initializePanel, so calling this first would dereference
   * null.
   */
  @Override
  public void setParameters(Network net) {
    ((ICCAlgorithm)getAlgo()).setGranularity(granularity.getValue());
  }
}
