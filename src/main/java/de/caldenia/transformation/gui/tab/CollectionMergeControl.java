/*
 * Panel that merges the networks of the active collection with CollectionMerge. initializePanel
 * builds the options, including a table that maps each network to a suffix. setParameters passes
 * the mediator, the active collection and every option value to the algorithm, and runAlgorithm
 * then calls doTransformation. When links are to be merged, collectParameterWarnings flags each
 * network holding directed or partly confirmed links. The copy hooks report that the task cannot
 * work on a copy and creates none.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AlgorithmParameterWarnings;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.NetworkTableOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.transformation.CollectionMerge;
import de.caldenia.visualization.layout.gui.tab.AbstractCollectionTaskCard;

import org.calderio.graphml.h.d;

public class CollectionMergeControl extends AbstractCollectionTaskCard {

	private NetworkTableOptionItem mappingTable;

	private DropdownOptionItem nodeStorage;
	private DropdownOptionItem edgeStorage;
	private TextOptionItem presenceName;

	private BooleanOptionItem mergeEdges;

	public CollectionMergeControl(String name, Mediator mediator) {
		super(name, mediator, new CollectionMerge());
	}

	@Override
	protected void initializePanel() {

		mergeEdges = new BooleanOptionItem();
		mergeEdges.setValue(true);
		addOptionItem(mergeEdges, "merge links");

		presenceName = new TextOptionItem();
		presenceName.setValue("present in");
		addOptionItem(presenceName, "presence attribute");

		nodeStorage = new DropdownOptionItem(new String[] { "list attribute", "separate attributes" });
		addOptionItem(nodeStorage, "store node presence as");

		edgeStorage = new DropdownOptionItem(new String[] { "list attribute", "separate attributes" });
		addOptionItem(edgeStorage, "store link presence as");

		// Each table row holds a text value for one network; the overridden getDefaultValue
		// supplies the starting suffix.
		mappingTable = new NetworkTableOptionItem(null, "suffix", new TextOptionItem(false), mediator) {
			@Override
			protected String getDefaultValue(Object network) {
				// The default suffix is the network's one-based position in the active set, found
				// by identity comparison: the third network gets "3". A network not in the set
				// gets the fixed text below.
				for (int i = 0; i < activeNetworkSet.getNetworkCount(); i++) {
					if (activeNetworkSet.getNetwork(i) == network)
						return "" + (i + 1);
				}
				return "phantom network";
			}
		};
		addWideOptionItem(mappingTable, "suffixes");

	}

	@Override
	protected void setParameters() {
		((CollectionMerge) algorithm).setMediator(mediator);
		((CollectionMerge) algorithm).setCollection(getActiveNetworkSet());
		((CollectionMerge) algorithm).setEdgeStorage((String) edgeStorage.getValue());
		((CollectionMerge) algorithm).setNodeStorage((String) nodeStorage.getValue());
		((CollectionMerge) algorithm).setPresenceName(presenceName.getValue());
		((CollectionMerge) algorithm).setMergeEdges(mergeEdges.getValue());
		((CollectionMerge) algorithm).setSuffixNetworkMapping(mappingTable.getValue());
	}

	protected void collectParameterWarnings(AlgorithmParameterWarnings errors) {
		// Direction and confirmation are only checked when links are merged; otherwise no warning
		// is added.
		if(!mergeEdges.getValue()){
			return;
		}
		// Each network of the active set is checked on its own, so a collection can yield several
		// warnings, one per affected network.
		for (Network network : getActiveNetworkSet().getNetworks()) {
			if(containsInvalidEdges(network)){
				errors.addWarning("contains directed and/or unconfirmed links", null, network, "direction and confirmation may be lost when merging links");
			}
		}
	}
	
	// true if any link is directed or not confirmed by both sides (confirmation value 3)
	private boolean containsInvalidEdges(Network network){
		// Returns at the first link that is directed or not fully confirmed; a network without
		// links yields false.
		for(d edge : network.getGraph2D().getEdgeArray()){
			if (network.isDirected(edge) || network.getConfirmation(edge) != 3) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets no values itself and relies on setParameters having filled the algorithm first.
	 */
	@Override
	public void runAlgorithm() {
		((CollectionMerge) algorithm).doTransformation();

	}

	/**
	 * Together with the two hooks below: the task reports that it cannot work on a copy and
	 * creates none, while workOnCopyDefault returns true.
	 */
	@Override
	public boolean canWorkOnCopy() {
		return false;
	}

	@Override
	public boolean workOnCopyDefault() {
		return true;
	}

	@Override
	protected boolean doCreateCopyForAlgorithm() {
		return false;
	}

}
