/*
 * Weight function returning the negated square root of the weight, e.g. weight 4 gives -2;
 * negative weights give NaN.
 */
package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

public class MinusSquareRoot extends WeightFunction {
	@Override
	public String getName() {
		return "MinusSquareRoot";
	}

	public double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight) {
		return -Math.sqrt(weight);
	}
}
