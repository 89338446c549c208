/*
 * Shared base for clustering controls that write a group result. It adds a switch for writing the
 * result to an attribute, plus a group-node checkbox with a name field. When the checkbox is set,
 * prepare deletes existing group nodes before a run, and cleanup builds new group nodes from the
 * algorithm's node result before the parent's cleanup. Subclasses add their own options in
 * initializePanel and setParameters, which are empty here.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.clustering.GroupClusteringAlgorithm;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.transformation.nodeTransformation.GroupByAttribute;
import de.caldenia.transformation.nodeTransformation.GroupByAttributeFlat;
import de.caldenia.transformation.nodeTransformation.GroupByAttributeHierarchical;

public abstract class GroupClusteringControl extends AbstractAnalysisControl{

    private BooleanOptionItem createGroupNodeCheckBox;
    private EdgeAttributeComboBox strengthSelection;
    protected TextOptionItem groupAttributeName;

    protected final BooleanOptionItem createResultAttribute = new BooleanOptionItem();
    /**
     * Creates a new GroupClusteringControl.
     * 
     * @param name the name of the control.
     * @param mediator the mediator to obtain other ui information.
     * @param algo the algorithm to use for analysis.
     */
    public GroupClusteringControl(String name, Mediator mediator,
	    GroupClusteringAlgorithm algo) {
	super(name, mediator, algo);
	// Writing to an attribute is on by default. The listener below acts only when the box is
	// cleared, and then disables the result attribute field.
	createResultAttribute.setValue(true);
	createResultAttribute.addValueChangeListener(new ValueChangeListener() {

	    public void valueChanged(boolean val) {
		if(!val)
		    toggleOptionCreateAttribute();
	    }
	});
	
        // Order matters: the name field reads the checkbox's value to set its enabled state, so
        // the checkbox must exist first.
        addCreateGroupNodeCheckBox();
	addGroupNodeAttributeTextField();
    }

    @Override
    public String getTargetAttributeName() {
	// With the switch off the name is null, whatever the result attribute field holds.
	if (createResultAttribute.getValue())
	    return super.getTargetAttributeName();
	return null;
    }

    public void toggleOptionCreateAttribute() {
	resultAttribute.setEnabled(createResultAttribute.getValue());
    }

    
    protected void addWeightComboBox() {
	strengthSelection = CollectionComboBoxFactory.getEdgeWeightComboBox();
	addOptionItem(strengthSelection, "strength");
    }
  
    private void addCreateGroupNodeCheckBox () {
	createGroupNodeCheckBox = new BooleanOptionItem();
    	createGroupNodeCheckBox.setValue(false);
    }

    private void addGroupNodeAttributeTextField () {
	groupAttributeName = new TextOptionItem();
    	groupAttributeName.setValue("group name");
	groupAttributeName.setEnabled(createGroupNodeCheckBox.getValue());
    }
   
    @Override
    protected void toggleOptionItemsEnabled(){
	groupAttributeName.setEnabled(createGroupNodeCheckBox.getValue());    	
    }

    @Override
    protected void insertToAttribute() {
	// The switch is placed before the parent's result attribute items, and the group node items
	// come after them.
	addOptionItem(createResultAttribute, "to attribute");
	super.insertToAttribute();
	if (createGroupNodeCheckBox != null) 
	    addOptionItem(createGroupNodeCheckBox, "<html>create group nodes</html>");
	if (groupAttributeName != null) {
	    addOptionItem(groupAttributeName, "<html>group node name</html>");
	    affectsOthers(createGroupNodeCheckBox);
	}
    }

    protected void createGroupNodes(Network network){
    	GroupByAttribute algoGN;
	// Partition results are grouped flat and any other result hierarchically; both then name the
	// group nodes with the text from groupAttributeName.
	if (((GroupClusteringAlgorithm)getAlgo()).isPartitionGroup())
	    algoGN = new GroupByAttributeFlat();
	else
	    algoGN = new GroupByAttributeHierarchical();
	algoGN.doCreateGroupNodes(((GroupClusteringAlgorithm)getAlgo()).getNodeResult(), network);
	algoGN.setToAttribute(groupAttributeName.getValue(), network);
    }

    
    @Override
    protected void initializePanel() {
    }

    @Override
    protected void setParameters(Network network) {
    }
    
    @Override
    public void prepare(Network network){
    	super.prepare(network);
    	// Existing group nodes are removed before the run, so the ones built in cleanup replace
    	// them.
    	if(createGroupNodeCheckBox.getValue()) {
    	    network.deleteAllGroupNodes();    	
    	}
    }

    @Override
    public void cleanup(Network network){
    	if(createGroupNodeCheckBox.getValue()){
    	    createGroupNodes(network);
    	}
        super.cleanup(network);
    }
}
