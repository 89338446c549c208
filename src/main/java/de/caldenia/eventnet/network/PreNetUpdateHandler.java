package de.caldenia.eventnet.network;

import de.caldenia.eventnet.network.events.EdgeEvent;

import java.util.List;

/**
 * Told by the {@link EventHandler} about the events of a time range before they change the network.
 */
public interface PreNetUpdateHandler {

	/**
	 * @param processedEvents the events of the range, in time order
	 * @param edgeEvent the first of them
	 * @param timeSteps the time units passed since the start
	 * @param rangeEnd the first time after the range
	 */
	void preUpdate(List processedEvents, EdgeEvent edgeEvent, int timeSteps, long rangeEnd);
}
