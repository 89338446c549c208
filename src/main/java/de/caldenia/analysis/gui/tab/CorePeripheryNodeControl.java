package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.CorePeripheryAssignment;
import de.caldenia.base.Mediator;

/**
 * Card that assigns every node to the core (true) or the periphery (false).
 */
public class CorePeripheryNodeControl extends SimpleAnalysisControl {

  public CorePeripheryNodeControl(String title, Mediator mediator) {
    super(title, mediator, new CorePeripheryAssignment());
  }
}
