package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;

import java.io.Serializable;

/**
 * Subclasses turn an event's weight into the increment for the sender->receiver tie.
 */
public abstract class WeightFunction implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * the name of this weight function
	 * 
	 * @return the name of this weight function
	 */
	public abstract String getName();

	/**
	 * returns the increment for sender->receiver with the attribute
	 * 
	 * @param network
	 * @param sender
	 * @param receiver
	 * @param increments
	 * @param weight
	 * @return the increment
	 */
	public abstract double getIncrement(EventNetwork network, String sender,
			String receiver, int increments, double weight);

	/**
	 * Equality rests on the name alone, regardless of class, so each subclass needs a distinct
	 * name.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof WeightFunction) {
			return getName().equals(((WeightFunction) o).getName());
		}
		return false;
	}
}
