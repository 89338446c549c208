/*
 * Card for the ScaleScore algorithm. The user sets an edge weight attribute, a damping factor and
 * an iteration limit. toggleOptionItemsEnabled clamps the damping factor, and setParameters passes
 * all three values to the algorithm.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.networkcentrality.ScaleScore;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.util.EdgeAttributeComboBox;

public class ScaleScoreControl extends AbstractAnalysisControl {

  protected EdgeAttributeComboBox inWeight;
  private DoubleOptionItem damp;
  private IntegerOptionItem limit;

  public ScaleScoreControl(String title, Mediator medNi, ScaleScore algorithm) {
    super(title, medNi, algorithm);
  }

  protected void initializePanel() {

    // edge weight
    inWeight = new EdgeAttributeComboBox(true, AttributeStructure.AttributeCategory.Number);
    // The weight is chosen from numeric edge attributes.
    addOptionItem(inWeight, "weights");

    // damping factor
    damp = new DoubleOptionItem(1.0, 0.1);
    // Marked as affecting other items; the range check for it is in toggleOptionItemsEnabled.
    affectsOthers(damp);
    addOptionItem(damp, "damping factor");

    // iteration limit
    limit = new IntegerOptionItem(70, 50, 100);
    // The iteration limit defaults to 70.
    addOptionItem(limit, "maximal iteration");

  }

  protected void toggleOptionItemsEnabled() {
    // Resets any damping outside 0 to 1 to 1.0, so 1.5 or -0.2 becomes 1.0, while 0.0 and 1.0 are
    // kept.
    if (damp.getValue() > 1.0 || damp.getValue() < 0.0) {
      damp.setValue(1.0);
    }
  }

  protected void setParameters(Network network) {
    ((ScaleScore) getAlgo()).setWeight((AttributeInterface) inWeight.getValue().getAttribute(network));
    ((ScaleScore) getAlgo()).setDamp(damp.getValue());
    ((ScaleScore) getAlgo()).setLimit(limit.getValue());
  }
}
