package de.caldenia.collections;

import de.caldenia.base.Network;

public final class SingleNetworkSet extends NetworkSet {
	/**
	 * Creates a new network set with exactly one given network.
	 * 
	 * @param net
	 *            a non null network
	 */
	public SingleNetworkSet(Network net) {
		// The name is null, so toString returns null.
		super(null);
		addNet(net);
	}

	/**
	 * Removes event listeners and references to the network
	 */
	public void dispose() {
		// Each removal fires the removal events.
		while (getNetworkCount() > 0) {
			removeNet(getNetwork(0));
		}
	}
}
