/*
 * Weight function returning the square root of the weight, e.g. weight 9 gives 3; negative weights
 * give NaN.
 */
package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

public class SquareRoot extends WeightFunction {
	@Override
	public String getName() {
		return "SquareRoot";
	}

	public double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight) {
		return Math.sqrt(weight);
	}
}
