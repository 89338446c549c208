/*
 * Named event type that holds one weight function per attribute name; adding under a name already
 * present replaces the earlier function.
 */
package de.caldenia.eventnet.network.eventprocessor;

import java.util.HashMap;

public class EventType {
	String m_typeName;
	HashMap m_attributeReactions = new HashMap();

	public EventType(String name) {
		m_typeName = name;
	}

	public void addAttributeReaction(String attributeName, WeightFunction func) {
		m_attributeReactions.put(attributeName, func);
	}

	/**
	 * Does nothing if no function is registered under that name.
	 */
	public void removeAttributeReaction(String attributeName) {
		m_attributeReactions.remove(attributeName);
	}

	public String getName() {
		return m_typeName;
	}
}
