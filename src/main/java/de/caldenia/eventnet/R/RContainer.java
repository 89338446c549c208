/*
 * Holds the setup that an R caller provides piece by piece (event processor, attribute half-times,
 * edge events, time range and start time) and builds an event network and an event handler from it
 * in assemble(). Each setter goes through somethingChanged(), so any change clears the assembled
 * flag and forces a new assembly before use. assemble() builds the network from the processor's
 * attribute names, the matching half-times and the node ids found in the edge events. It then
 * builds the handler on that network and last calls the subclass hook. A failed check writes a
 * message to the status string and returns false.
 */
package de.caldenia.eventnet.R;

import de.caldenia.eventnet.network.EventHandler;
import de.caldenia.eventnet.network.EventNetwork;
import de.caldenia.eventnet.network.eventprocessor.EventProcessor;
import de.caldenia.eventnet.network.events.EdgeEvent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Abstract superclass for the container that are called by the R package.
 * 
 * Implements also functionality for the assembly of eventNetwork.
 * 
 */
public abstract class RContainer implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Readable through getStatus(); reset by every setter and overwritten by each assembly step
	 * and by subclass runs.
	 */
	protected String m_status = "under construction: set all parameters, assemble, then use it.";

	/**
	 * True only after every assembly step and the subclass hook succeeded; subclasses check it
	 * before a run and clear it afterwards.
	 */
	protected boolean m_assembled = false;

	private EventProcessor m_eventProcessor;

	protected transient EventNetwork m_network;

	protected transient EventHandler m_eventHandler;

	/**
	 * -1 marks the value as unset; assembleEventHandler refuses to build while either time value
	 * is -1, so a real start time of -1 counts as missing.
	 */
	protected int m_timeRange = -1;

	private long m_startTime = -1;

	/**
	 * Raw list that must hold EdgeEvent elements, because the assembly loops cast it to
	 * LinkedList<EdgeEvent>.
	 */
	private LinkedList m_edgeEvents = null;

	/**
	 * Maps each attribute name to a Double half-time, which assembleNetwork reads back with a
	 * cast.
	 */
	private HashMap m_attributeName2HalfTime;

	/**
	 * Every set method has to call this method, to ensure a consistent state of
	 * the environment.
	 */
	protected void somethingChanged() {
		m_assembled = false;
		m_status = "under construction: set all parameters, assemble, then use it.";
	}

	public void setEdgeEvents(LinkedList edgeEvents) {
		m_edgeEvents = edgeEvents;
		somethingChanged();
	}

	public void setEventProcessor(EventProcessor eventProcessor) {
		m_eventProcessor = eventProcessor;
		somethingChanged();
	}

	public void setHalfTimes(String[] attributeNames, double[] halfTimes) {
		// Pairs names and half-times by index; a repeated name keeps only its last value, which
		// shrinks the map so the size check in assembleNetwork fails.
		m_attributeName2HalfTime = new HashMap();
		for (int i = 0; i < halfTimes.length; i++) {
			m_attributeName2HalfTime.put(attributeNames[i], halfTimes[i]);
		}
		somethingChanged();
	}

	public void setTimeParameters(int timeRange, long startTime) {
		m_timeRange = timeRange;
		m_startTime = startTime;
		somethingChanged();
	}

	/**
	 * check everything and assemble it.
	 * 
	 * @return success
	 */
	public boolean assemble() {
		if (m_eventProcessor != null) {
			// && short-circuits, so the handler is built only after the network exists, since its
			// constructor takes m_network; the hook runs only if both steps succeed, and on
			// failure the status comes from the step that failed.
			if (assembleNetwork() && assembleEventHandler()) {
				m_assembled = assembleHook();
				return m_assembled;
			}
		} else {
			m_status = "assembly failed: set an event processor";
		}
		return false;
	}

	/**
	 * Assemble part only for subclasses. (Part of the Template Method
	 * pattern)
	 * 
	 * @return success
	 */
	protected abstract boolean assembleHook();

	private boolean assembleEventHandler() {
		if (m_timeRange != -1 && m_startTime != -1) {
			if (m_edgeEvents != null) {

				boolean everythinOk = true;
				// Every edge event's type needs an id in the processor; the first unknown type
				// stops the loop and is named in the status.
				for (EdgeEvent e : (LinkedList<EdgeEvent>) m_edgeEvents) {
					Integer id;
					if ((id = m_eventProcessor.getTypeID(e.getEventType())) == null) {
						m_status = "assembly failed: events contain an edge type that is not defined in the event processor. " + e.getEventType();
						everythinOk = false;
						break;
					}
				}
				if (everythinOk) {
					m_eventHandler = new EventHandler(m_startTime, m_edgeEvents, m_network);
				} else {
					return false;
				}
			} else {
				m_status = "assembly failed: set edge events";
				return false;
			}
		} else {
			m_status = "assembly failed: set time range and start time";
			return false;
		}
		return true;
	}

	private boolean assembleNetwork() {
		boolean everythinOk = true;
		String[] attNames = m_eventProcessor.getAttributeNames();
		double[] halfTimes = new double[attNames.length];
		// Equal sizes plus every name being found mean the map covers exactly the processor's
		// attributes; e.g. names {a, b} with map {a=0.5, b=2.0} give halfTimes [0.5, 2.0], while
		// an extra or missing entry fails.
		if (m_attributeName2HalfTime != null && attNames.length == m_attributeName2HalfTime.size()) {
			for (int i = 0; i < attNames.length; i++) {
				if (m_attributeName2HalfTime.containsKey(attNames[i])) {
					halfTimes[i] = (Double) m_attributeName2HalfTime.get(attNames[i]);
				} else {
					everythinOk = false;
					break;
				}
			}
		} else {
			everythinOk = false;
		}
		if (everythinOk) {
			// The set removes duplicates, so a node that appears in several events is passed to
			// the network once.
			HashSet ids = new HashSet();
			// Without edge events the network gets an empty node set; assembleEventHandler then
			// fails with the missing-events message.
			for (EdgeEvent e : (LinkedList<EdgeEvent>) (m_edgeEvents != null ? m_edgeEvents : new LinkedList())) {
				ids.add(e.getSource());
				ids.add(e.getTarget());
			}
			m_network = new EventNetwork(m_eventProcessor, attNames, halfTimes, ids);
		} else {
			m_status = "assembly failed: attribute halftimes didn't match the attributes of the event processor.";
			return false;
		}
		return true;
	}

	public String getStatus() {
		return m_status;
	}

	/**
	 * returns the EventTypes, which can differ from the input of the
	 * eventProcessor.
	 * 
	 * @return Array (sorted according to the ids) Position 0 holds the name of
	 *         the event type with id 0.
	 */
	public String[] getTypeNamesInIDOrder() {
		// Returns an empty array while no event processor is set.
		if (m_eventProcessor != null) {
			return m_eventProcessor.getTypeNamesInIDOrder();
		}
		return new String[0];
	}

}
