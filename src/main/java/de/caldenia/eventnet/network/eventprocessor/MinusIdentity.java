/*
 * Weight function returning the weight with its sign flipped, so weight 2.5 yields an increment of
 * -2.5 and weight 0 yields -0.0.
 */
package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

public class MinusIdentity extends WeightFunction {
	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "MinusIdentity";
	}

	public double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight) {
		return weight * -1.0;
	}
}
