/*
 * Weight function returning the negated natural log of the weight: weight e gives -1, weight 0
 * gives infinity, negative weights NaN.
 */
package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

public class MinusLogarithm extends WeightFunction {
	@Override
	public String getName() {
		return "MinusLogarithm";
	}

	public double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight) {
		return -Math.log(weight);
	}
}
