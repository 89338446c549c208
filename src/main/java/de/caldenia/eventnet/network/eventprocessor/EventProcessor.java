package de.caldenia.eventnet.network.eventprocessor;

import de.caldenia.eventnet.network.EventNetwork;
import de.caldenia.eventnet.network.events.EdgeEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Knows how each event type changes the link attributes: for every type the weight function of
 * each attribute it reacts on. Types get their ids in the order given; a type given twice keeps its
 * first id and gets the reactions of both.
 */
public class EventProcessor implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List m_typeNames = new ArrayList();

	/** Per type id: attribute name -> WeightFunction. */
	private final List m_reactions = new ArrayList();

	public EventProcessor(EventType[] eventTypes) {
		for (EventType type : eventTypes) {
			int id = m_typeNames.indexOf(type.getName());
			if (id < 0) {
				m_typeNames.add(type.getName());
				m_reactions.add(new HashMap(type.m_attributeReactions));
			} else {
				((Map) m_reactions.get(id)).putAll(type.m_attributeReactions);
			}
		}
	}

	/** @return the id of the type, or null for a type not known here */
	public Integer getTypeID(String type) {
		int id = m_typeNames.indexOf(type);
		return id < 0 ? null : Integer.valueOf(id);
	}

	/** @return the names of all attributes some type reacts on, sorted */
	public String[] getAttributeNames() {
		TreeSet names = new TreeSet();
		for (Iterator it = m_reactions.iterator(); it.hasNext();) {
			names.addAll(((Map) it.next()).keySet());
		}
		return (String[]) names.toArray(new String[0]);
	}

	public String[] getTypeNamesInIDOrder() {
		return (String[]) m_typeNames.toArray(new String[0]);
	}

	/**
	 * Adds the increments of the event to the network: for each attribute its type reacts on, the
	 * weight function's increment for the event's weight. An undirected event also reaches the tie
	 * from target to source. Events of an unknown type change nothing.
	 */
	public void process(EdgeEvent event, EventNetwork network) {
		Integer id = getTypeID(event.getEventType());
		if (id == null) {
			return;
		}
		Map reactions = (Map) m_reactions.get(id.intValue());
		apply(reactions, event.getSource(), event.getTarget(), event.getWeight(), network);
		if (!event.isDirected() && !event.getSource().equals(event.getTarget())) {
			apply(reactions, event.getTarget(), event.getSource(), event.getWeight(), network);
		}
	}

	private static void apply(Map reactions, String sender, String receiver, double weight, EventNetwork network) {
		int increments = network.countEvent(sender, receiver);
		for (Iterator it = reactions.entrySet().iterator(); it.hasNext();) {
			Map.Entry reaction = (Map.Entry) it.next();
			double increment = ((WeightFunction) reaction.getValue()).getIncrement(network, sender, receiver,
					increments, weight);
			network.addToWeight((String) reaction.getKey(), sender, receiver, increment);
		}
	}
}
