/*
 * Builds the network like its base class and registers itself as the event handler's post-update
 * callback. executeNetworkWriting then drives the handler through all events one time range at a
 * time. Each callback passes the current network and event to every supplied writer.
 */
package de.caldenia.eventnet.R;

import de.caldenia.eventnet.R.writer.NetworkWriter;
import de.caldenia.eventnet.network.PostNetUpdateHandler;
import de.caldenia.eventnet.network.events.EdgeEvent;

import java.util.List;

public class RWriterContainer extends RContainer implements PostNetUpdateHandler {

	private static final long serialVersionUID = 1L;

	NetworkWriter[] m_writers;

	protected boolean assembleHook() {
		m_eventHandler.setPostNetUpdateHandler(this);
		m_status = "assembly successfull: start with executeNetworkWriting";
		return true;
	}

	public void executeNetworkWriting(NetworkWriter[] writers) {
		if (m_assembled) {
			// Stored before processing starts because postUpdate loops over m_writers.
			m_writers = writers;
			while (m_eventHandler.hasUnprocessedEvents()) {
				m_eventHandler.processNextTimeRange(m_timeRange);
			}
			m_status = "wrote networks";
			m_assembled = false;
		} else {
			m_status = "first assemble the container";
		}
	}

	/*
	 * Methods via the PostNetUpdateHandler
	 */
	public void postUpdate(List randomOrderedEdgeEvents, EdgeEvent currentEvent, int parseOrderIndex, long exogenedID) {
		for (NetworkWriter writer : m_writers) {
			writer.writeOption(m_network, randomOrderedEdgeEvents, currentEvent, parseOrderIndex);
		}
	}

}
