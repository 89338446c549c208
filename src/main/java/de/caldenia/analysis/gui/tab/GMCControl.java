package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.clustering.GMCAlgorithm;
import de.caldenia.analysis.clustering.GMCAlgorithm.ClusteringIndex;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;

public class GMCControl extends GroupClusteringControl {
    
    private DropdownOptionItem indices;
    private IntegerOptionItem dimension;
    
    /**
     * Creates a new control for hierarchic agglomerative clustering
     * algorithms, specifically the GMC algorithm.
     * 
     * @param title the name of the control
     * @param mediator the mediator to retrieve resources from
     * @param clustering the algorithm to work on
     */
    public GMCControl(String title, Mediator mediator, GMCAlgorithm clustering) {
	super(title, mediator, clustering);
    }

    
    @Override
    protected void initializePanel() {
	super.initializePanel();
	
	// Lists every ClusteringIndex, so the value casts back to ClusteringIndex.
	indices = new DropdownOptionItem(ClusteringIndex.values());
	addOptionItem(indices, "measure");
	
	// Dimension starts at 3 and is bounded to the range 3 to 5.
	dimension = new IntegerOptionItem(3, 3, 5);
	addOptionItem(dimension, "dimension");
    }

    @Override
    public void setParameters(Network network) {
	((GMCAlgorithm)getAlgo()).setIndex((ClusteringIndex)indices.getValue());
	((GMCAlgorithm)getAlgo()).setDimension((int)dimension.getValue());
    }
}
