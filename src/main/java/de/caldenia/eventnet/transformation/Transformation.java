/*
 * Drives an event handler through the event stream one time range at a time and collects a result
 * table. The constructor registers this object as both the pre- and post-update hook of the
 * handler. The transform method installs the result composer, hands it the statistics and loops
 * until no events are left; during each range preUpdate passes the processed events and step count
 * to the composer, and postUpdate refreshes every statistic from the network.
 */
package de.caldenia.eventnet.transformation;

import de.caldenia.eventnet.network.EventHandler;
import de.caldenia.eventnet.network.EventNetwork;
import de.caldenia.eventnet.network.PostNetUpdateHandler;
import de.caldenia.eventnet.network.PreNetUpdateHandler;
import de.caldenia.eventnet.network.events.EdgeEvent;
import de.caldenia.eventnet.transformation.resultComposer.ResultComposer;
import de.caldenia.eventnet.transformation.statistics.Statistic;

import java.util.List;

public class Transformation implements PostNetUpdateHandler,
		PreNetUpdateHandler {

	private static final long serialVersionUID = 1L;

	private final EventNetwork m_network;

	private final int m_timeRange;

	private final Statistic[] m_edgeStatistics;

	private final EventHandler m_eventHandler;

	private ResultComposer m_resultComposer;

	public Transformation(final Statistic[] statistics,
			EventNetwork eventNetwork, final EventHandler eventHandler,
			final int timeRange) {
		m_edgeStatistics = statistics;
		m_network = eventNetwork;
		m_timeRange = timeRange;
		m_eventHandler = eventHandler;

		// Registering here means callbacks arrive only while the handler processes events, which
		// happens inside transform after the composer is set.
		m_eventHandler.setPreNetUpdateHandler(this);
		m_eventHandler.setPostNetUpdateHandler(this);
	}

	public void preUpdate(List processedEvents, EdgeEvent edgeEvent,
			int timeSteps, long rangeEnd) {
		// Throws NullPointerException if the handler calls this before transform has set the
		// composer.
		m_resultComposer.addToResult(processedEvents, timeSteps, m_network);
	}

	/**
	 * called by the event handler after the network has been updated
	 * 
	 * @param processedEvents
	 * @param edgeEvent
	 * @param timesteps
	 * @param latestTime
	 */
	public void postUpdate(final List processedEvents,
			final EdgeEvent edgeEvent, final int timesteps, long latestTime) {
		// run statistics
		Statistic[] statistics = m_edgeStatistics;
		// Statistics are updated in array order, each with the same step count and network; an
		// empty array updates nothing.
		for (Statistic statistic : statistics) {
			statistic.networkUpdate(timesteps, m_network);
		}
	}

	public String[][] transform(ResultComposer composer, boolean skipEmpty) {
		m_resultComposer = composer;
		m_resultComposer.setStatistics(m_edgeStatistics);
		while (m_eventHandler.hasUnprocessedEvents()) {
			// skip any time range with no elements to process
			if (skipEmpty) {
				// With skipEmpty the handler first moves past ranges holding no events, so the
				// following call starts at a non-empty one.
				m_eventHandler.proceedToNextNonEmptyInterval(m_timeRange);
			}
			// process up to time + m_timerange
			m_eventHandler.processNextTimeRange(m_timeRange);
		}

		return m_resultComposer.getResults();
	}
}
