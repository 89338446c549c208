/*
 * Weight function returning e raised to the weight as the increment, e.g. weight 0 gives 1; very
 * large weights overflow to infinity.
 */
package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

public class Exponential extends WeightFunction {
	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "Exponential";
	}

	public double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight) {
		return Math.exp(weight);
	}
}
