/*
 * Links node-scope GraphML keys to the node attribute manager: it claims scope 1, refuses the node
 * ID key, creates attributes through that manager and stores values through the inherited
 * setAttributeValue.
 */
package de.caldenia.io.graphml.attributes;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.Arrays;
import java.util.List;

import org.calderio.graphml.b.b;

/**
 * A simple factory class for node attributes. 
 *
 */
public class NodeAttributeFactory extends AbstractAttributeFactory {
	
	/**
	 * IDAttributeIOHandler handles this key, and listing it here keeps it from becoming an
	 * ordinary attribute.
	 */
	private static final List DENY_KEYS = Arrays.asList(new String[] {IDAttributeIOHandler.NODE_ID_LABEL });

	
	public int getScopeType() {
		return 1;
	}
	
	public boolean isDenyKey(final String key) {
		return DENY_KEYS.contains(key);
	}
	
	public void setValue(final b element, final AttributeStructure attr, final String value) {
		setAttributeValue(element, (AttributeInterface) attr, value);
	}
	
	/**
	 * Relies on the inherited network field, so a network must be set before any key is defined.
	 */
	protected AttributeStructure defineAttribute(final String name, final AttributeType type) {
		return network.getNodeAttributeManager().createAttribute(name, type);
	}
}
