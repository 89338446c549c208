/*
 * Weight function returning the negated square of the weight, so sign is lost: weights 3 and -3
 * both give -9.
 */
package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

public class MinusSquare extends WeightFunction {
	@Override
	public String getName() {
		return "MinusSqare";
	}

	public double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight) {
		return -weight * weight;
	}
}
