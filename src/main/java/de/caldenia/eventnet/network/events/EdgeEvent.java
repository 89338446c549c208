package de.caldenia.eventnet.network.events;

import java.io.Serializable;

/**
 * One event between two actors: from source to target at a time, of a type and with a weight.
 * Events order by time alone, so sorting keeps the file order of simultaneous events.
 */
public class EdgeEvent implements Comparable, Serializable {

	private static final long serialVersionUID = 1L;

	private final String m_source;
	private final String m_target;
	private final long m_time;
	private final String m_type;
	private final double m_weight;
	private final boolean m_directed;
	private final String m_info;

	/**
	 * @param directed an undirected event reaches the tie in both directions
	 * @param info how the time was given (the time field as read), shown to the user
	 */
	public EdgeEvent(String source, String target, long time, String type, double weight, boolean directed,
			String info) {
		m_source = source;
		m_target = target;
		m_time = time;
		m_type = type;
		m_weight = weight;
		m_directed = directed;
		m_info = info;
	}

	public String getSource() {
		return m_source;
	}

	public String getTarget() {
		return m_target;
	}

	public long getEventTime() {
		return m_time;
	}

	public String getEventType() {
		return m_type;
	}

	public double getWeight() {
		return m_weight;
	}

	public boolean isDirected() {
		return m_directed;
	}

	public String getInfo() {
		return m_info;
	}

	public int compareTo(Object o) {
		return Long.compare(m_time, ((EdgeEvent) o).m_time);
	}
}
