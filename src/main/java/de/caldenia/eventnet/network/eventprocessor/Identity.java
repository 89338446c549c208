/*
 * A weight function that ignores the network, the dyad and the count of earlier events, so each
 * increment depends on the event's weight alone.
 */
package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

public class Identity extends WeightFunction {
	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "Identity";
	}

	public double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight) {
		// Adds the weight itself, e.g. weight 2.5 gives 2.5.
		return weight;
	}
}
