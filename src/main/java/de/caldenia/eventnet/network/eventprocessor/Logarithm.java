/*
 * Weight function returning the natural log of the weight: weight 1 gives 0, weight 0 gives
 * negative infinity, negative weights NaN.
 */
package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

public class Logarithm extends WeightFunction {
	@Override
	public String getName() {
		return "Logarithm";
	}

	public double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight) {
		return Math.log(weight);
	}
}
