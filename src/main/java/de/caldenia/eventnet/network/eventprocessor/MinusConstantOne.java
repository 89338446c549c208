/*
 * Weight function whose increment is always -1, ignoring the network, both endpoints, the
 * increment count and the weight.
 */
package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

public class MinusConstantOne extends WeightFunction {
	@Override
	public String getName() {
		return "MinusConstantOne";
	}

	public double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight) {
		return -1;
	}
}
