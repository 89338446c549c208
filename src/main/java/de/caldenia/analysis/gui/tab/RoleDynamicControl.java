/*
 * Card with no options for an algorithm given by the caller, so both hooks are empty.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;

public class RoleDynamicControl extends AbstractAnalysisControl {

  public RoleDynamicControl(String title, Mediator medNi, AnalysisAlgorithm algorithm) {
    super(title, medNi, algorithm);
  }

  protected void initializePanel() {
    
  }

  protected void setParameters(Network network) {

  }

}
