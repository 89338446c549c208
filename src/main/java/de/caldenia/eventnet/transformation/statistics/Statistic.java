package de.caldenia.eventnet.transformation.statistics;

import de.caldenia.eventnet.network.EventNetwork;

import java.io.Serializable;

/**
 * A value of a dyad in the event network, such as a link weight, read for each event before the
 * event changes the network.
 */
public abstract class Statistic implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract String getName();

	/** @return the value of the dyad from source to target in the network as it is now */
	public abstract double getValue(EventNetwork network, String source, String target);

	/**
	 * Called after each update of the network; statistics that keep a state of their own update it
	 * here.
	 */
	public void networkUpdate(int timeSteps, EventNetwork network) {
	}
}
