/*
 * Merges the networks of a collection into one new network and makes that network the mediator's
 * current one. All setters are needed before doTransformation runs. doTransformation builds a
 * fresh network, wraps the merge by AggregateNetwork in pre and post modification events, and then
 * lays the result out. The fields are cleared afterward, so the setters must be called again
 * before another run.
 */
package de.caldenia.transformation;

import de.caldenia.base.Mediator;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.util.LayoutUtils;

import java.util.Map;

public class CollectionMerge extends TransformationAlgorithm {

	private static final String NME_ID = "network comparison";
	
	private Mediator mediator;
	private NetworkCollection collection;
	private PresenceStorageHandler nodeStorage;
	private PresenceStorageHandler edgeStorage;
	private String presenceName;
	private Map suffixNetworkMapping;
	private boolean mergeEdges;

	public void setCollection(NetworkCollection collection) {
		this.collection = collection;
	}

	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
	}

	public void setEdgeStorage(String edgeStorage) {
		this.edgeStorage = PresenceStorageHandler.getStorage(edgeStorage);
	}
	
	public void setNodeStorage(String nodeStorage) {
		this.nodeStorage = PresenceStorageHandler.getStorage(nodeStorage);
	}
	
	public void setPresenceName(String presenceName) {
		this.presenceName = presenceName;
	}

	public void setSuffixNetworkMapping(Map suffixNetworkMapping) {
		this.suffixNetworkMapping = suffixNetworkMapping;
	}
	
	public void setMergeEdges(boolean mergeEdges){
		this.mergeEdges = mergeEdges;
	}
	
	@Override
	public void doTransformation() {
		try {
			// The merge result goes into a newly created network rather than into any network of
			// the collection.
			this.network = mediator.createDummyNetwork();
			this.network.initializeNetwork();
			network.fireNetworkModificationPreEvent(NME_ID);
			try {
				// retainAll on the key set drops entries of the caller's map whose network is not
				// in the collection; if any collection network then lacks a suffix, the sizes
				// differ and the merge is refused.
				suffixNetworkMapping.keySet().retainAll(collection.getNetworks());
				if (suffixNetworkMapping.size() != collection.getNetworkCount()) {
					throw new IllegalArgumentException(
							"missing suffixes for some networks");
				}
				// do the actual merging
				new AggregateNetwork(network, edgeStorage, nodeStorage, presenceName,
						mergeEdges).doMerge(suffixNetworkMapping,
						collection.getAttribute(), collection.getAttributeType());

			} finally {
				// The post event fires even when the check or the merge throws, so it stays paired
				// with the pre event.
				network.fireNetworkModificationPostEvent(NME_ID);
			}
			mediator.setNetwork(network);
			LayoutUtils.doDefaultLayout(network);
		} finally {
			// Setter values are cleared even on failure; mergeEdges keeps its value.
			freeMemory();
		}
	}

	private void freeMemory(){
		mediator = null;
		collection = null;
		nodeStorage = null;
		edgeStorage = null;
		presenceName = null;
		suffixNetworkMapping = null;
	}
}
