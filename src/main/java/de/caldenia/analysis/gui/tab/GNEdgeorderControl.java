/*
 * Adds edge order and hierarchy options to the group clustering controls for the edge-removal
 * clustering algorithm. The constructor sets defaults and tooltips, and initializePanel places the
 * three items and registers the edge order box as affecting others. toggleOptionItemsEnabled keeps
 * the name field in step with that box, and setParameters passes the values on after the parent's
 * parameters.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.clustering.GNCEdgeOrder;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;

public class GNEdgeorderControl extends GroupClusteringControl {

  private final BooleanOptionItem createEdgeOrderAttr = new BooleanOptionItem();
  private final TextOptionItem edgeAttributeName = new TextOptionItem();
  private final BooleanOptionItem makeHierarchy = new BooleanOptionItem();

  public GNEdgeorderControl(String name, Mediator mediator, GNCEdgeOrder algo) {
    super(name,mediator,algo);
    
    createEdgeOrderAttr.setValue(false);
    createEdgeOrderAttr.setToolTip("store the order of edge removal into an attribute");
    
    edgeAttributeName.setValue("GNC-edge order");
    edgeAttributeName.setToolTip("name of edge order attribute");
    // Starts disabled to match the false default; toggleOptionItemsEnabled re-enables it from the
    // box's value.
    edgeAttributeName.setEnabled(false);
    
    makeHierarchy.setValue(false);
    makeHierarchy.setToolTip("create the full hierarchy or only a locally optimal flat clustering");
  }
  
  @Override
  protected void toggleOptionItemsEnabled() {
	  super.toggleOptionItemsEnabled();
	  edgeAttributeName.setEnabled(createEdgeOrderAttr.getValue());
  }
  
  @Override
  public void setParameters(Network network) {
	// The edge order flag is passed together with the edge order attribute's name, after the
	// parent's parameters.
	super.setParameters(network);
	((GNCEdgeOrder)getAlgo()).setCreateEdgeOrderAttr(createEdgeOrderAttr.getValue(), edgeAttributeName.getValue());
	  
	GNCEdgeOrder algo = (GNCEdgeOrder)getAlgo();
	((GNCEdgeOrder)getAlgo()).setHierarchy(makeHierarchy.getValue());
  }
  
  @Override
  protected void initializePanel() {
	  super.initializePanel();
	  // Overrides the constructor's false default, so the box is shown checked.
	  createEdgeOrderAttr.setValue(true);
	  addOptionItem(makeHierarchy,"complete hierarchy");
	  addOptionItem(createEdgeOrderAttr,"edge order attribute");
	  addOptionItem(edgeAttributeName,"attribute name");
	  // Changes to this box drive the enabled state of the attribute name field.
	  affectsOthers(createEdgeOrderAttr);
  }
}
