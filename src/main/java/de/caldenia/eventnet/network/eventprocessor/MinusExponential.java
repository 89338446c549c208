/*
 * Weight function returning the negated exponential of the weight, e.g. weight 0 gives -1; large
 * weights overflow to negative infinity.
 */
package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

public class MinusExponential extends WeightFunction {
	@Override
	public String getName() {
		return "MinusExponential";
	}

	public double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight) {
		return -Math.exp(weight);
	}
}
