package de.caldenia.eventnet.network;

import de.caldenia.eventnet.network.events.EdgeEvent;

import java.util.List;

/**
 * Told by the {@link EventHandler} after the events of a time range changed the network, before the
 * range's time passes in it. Before the first range it is told once with no events (null), so that
 * it can start afresh.
 */
public interface PostNetUpdateHandler {

	/**
	 * @param processedEvents the events of the range in time order, or null before the first range
	 * @param nextEvent the next event still to come, or null when all are processed
	 * @param timeSteps the time units passed since the start
	 * @param rangeEnd the first time after the range
	 */
	void postUpdate(List processedEvents, EdgeEvent nextEvent, int timeSteps, long rangeEnd);
}
