/*
 * Shortest paths card that extends the centrality card with a checkbox for whether paths have to
 * follow edge direction.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.ShortestPathsAlgorithm;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;

public class ShortestPathsCard extends CentralityControl{


  BooleanOptionItem considerDirection;
  
  public ShortestPathsCard(String title, Mediator med, ShortestPathsAlgorithm algo){
    super(title, med, algo);
  }
  


  @Override
  public void initializePanel() {
    // Calls the superclass first, so the inherited centrality options are added before the
    // direction checkbox.
    super.initializePanel();
    
    //add capability to require directed paths
    considerDirection = new BooleanOptionItem();
    considerDirection.setValue(true);
    addOptionItem(considerDirection, "directed");
    
    
    
  }


  @Override
  public void setParameters(Network network) {
    // The inherited parameters are set before the direction flag is applied.
    super.setParameters(network);
    
    ((ShortestPathsAlgorithm) getAlgo()).setDirected(considerDirection.getValue());
  }

  

}
