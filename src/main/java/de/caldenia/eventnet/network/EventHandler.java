package de.caldenia.eventnet.network;

import de.caldenia.eventnet.network.events.EdgeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Feeds events to an {@link EventNetwork} in time order, one time range after the other. The clock
 * starts at the start time; a range takes the events before its end, applies them, and then lets
 * the range's time pass in the network (decay). Handlers are told before and after the range's
 * events change the network, before its time passes: writers see the network as of the events.
 */
public class EventHandler {

	private final List m_events;
	private final EventNetwork m_network;
	private int m_next = 0;
	private long m_time;
	private int m_timeSteps = 0;
	private boolean m_started = false;
	private PreNetUpdateHandler m_preHandler;
	private PostNetUpdateHandler m_postHandler;

	public EventHandler(long startTime, LinkedList events, EventNetwork network) {
		m_events = new ArrayList(events);
		Collections.sort(m_events);
		m_network = network;
		m_time = startTime;
	}

	public void setPreNetUpdateHandler(PreNetUpdateHandler handler) {
		m_preHandler = handler;
	}

	public void setPostNetUpdateHandler(PostNetUpdateHandler handler) {
		m_postHandler = handler;
	}

	public boolean hasUnprocessedEvents() {
		return m_next < m_events.size();
	}

	private EdgeEvent nextEvent() {
		return hasUnprocessedEvents() ? (EdgeEvent) m_events.get(m_next) : null;
	}

	/** Skips the empty ranges before the next event, without limit. */
	public int proceedToNextNonEmptyInterval(int range) {
		return proceedToNextNonEmptyInterval(range, Integer.MAX_VALUE);
	}

	/**
	 * Skips whole ranges without events before the next event, but no more than max time units;
	 * the network decays over the skipped time.
	 * 
	 * @return the time units skipped
	 */
	public int proceedToNextNonEmptyInterval(int range, int max) {
		int skipped = 0;
		EdgeEvent next = nextEvent();
		while (next != null && next.getEventTime() >= m_time + range && skipped + range <= max) {
			m_time += range;
			skipped += range;
		}
		m_network.elapse(skipped);
		m_timeSteps += skipped;
		return skipped;
	}

	/** Applies the events of the next range of the given length and lets its time pass. */
	public void processNextTimeRange(int range) {
		if (!m_started) {
			m_started = true;
			if (m_postHandler != null) {
				m_postHandler.postUpdate(null, nextEvent(), m_timeSteps, m_time);
			}
		}
		long rangeEnd = m_time + range;
		List processed = new ArrayList();
		while (hasUnprocessedEvents() && nextEvent().getEventTime() < rangeEnd) {
			processed.add(m_events.get(m_next++));
		}
		if (m_preHandler != null) {
			m_preHandler.preUpdate(processed, processed.isEmpty() ? null : (EdgeEvent) processed.get(0), m_timeSteps,
					rangeEnd);
		}
		for (int i = 0; i < processed.size(); i++) {
			m_network.processEvent((EdgeEvent) processed.get(i));
		}
		m_time = rangeEnd;
		m_timeSteps += range;
		if (m_postHandler != null) {
			m_postHandler.postUpdate(processed, nextEvent(), m_timeSteps, rangeEnd);
		}
		m_network.elapse(range);
	}
}
