/*
 * Adds directed and modularity switches to the shared group clustering options; setParameters
 * first applies the parent's parameters, then passes both switches to the clustering algorithm.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.clustering.GirvanNewmanClustering;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;

@Deprecated
public class GirvanNewmanClusteringControl extends GroupClusteringControl {

	private final BooleanOptionItem directed = new BooleanOptionItem();
	private final BooleanOptionItem modularity = new BooleanOptionItem();


	/**
	 * Instantiates a new girvan newman clustering control.
	 * 
	 * @param name
	 *            the name
	 * @param mediator
	 *            the mediator
	 * @param algo
	 *            the algo
	 */
	public GirvanNewmanClusteringControl(String name, Mediator mediator,
			GirvanNewmanClustering algo) {
		super(name, mediator, algo);
	}


	@Override
	public void setParameters(Network network) {
		// Parent parameters go first, so the subclass values are set on top of them.
		super.setParameters(network);
		((GirvanNewmanClustering)getAlgo()).setIsDirected(directed.getValue());
		((GirvanNewmanClustering)getAlgo()).setCutOffByHighestModularity(modularity.getValue());
	}


	@Override
	protected void initializePanel() {
		super.initializePanel();
		// Modularity cut-off is on by default; the directed box keeps BooleanOptionItem's default.
		modularity.setValue(true);
		addOptionItem(directed, "directed");
		addOptionItem(modularity, "modularity");
	}

}
