/*
 * Weight function returning the square of the weight, so sign is lost: weights 3 and -3 both give
 * 9; huge magnitudes overflow to infinity.
 */
package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

public class Square extends WeightFunction {
	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "Square";
	}

	public double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight) {
		return weight * weight;
	}
}
