/*
 * Card for a reachability algorithm whose only option is whether edge direction is considered.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.connectedness.ReachabilityAlgorithm;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;

public class ReachabilityCard extends AbstractAnalysisControl{

  BooleanOptionItem considerDirection;
  
  public ReachabilityCard(String title, Mediator med, ReachabilityAlgorithm algo){
    super(title, med, algo);
  }
  


  @Override
  public void initializePanel() {
    considerDirection = new BooleanOptionItem();
    // Directed reachability is the default.
    considerDirection.setValue(true);
    addOptionItem(considerDirection, "directed");
    
    
  }


  @Override
  public void setParameters(Network network) {
    ((ReachabilityAlgorithm) getAlgo()).setDirected(considerDirection.getValue());
  }

  

}
