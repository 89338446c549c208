package de.caldenia.io.graphml.attributes;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;

import org.calderio.graphml.b.b;

/**
 * Factory to do proper handling of network attributes.
 *
 */
public class NetworkAttributeFactory extends AbstractAttributeFactory {

	/**
	 * Scope 3 is the network; node factories use 1.
	 */
	public int getScopeType() {
		return 3;
	}
	
	public boolean isDenyKey(final String key) {
		// keys of dyad attributes are not read as network attributes
		return key.startsWith("caldenia.dyadAttribute.");
	}

	public void setValue(final b element, final AttributeStructure attr, final String value) {
		// The cast expects attr to come from defineAttribute of this factory.
		setNetworkAttributeValue(element, (NetworkAttribute) attr, value);
	}
	
	protected AttributeStructure defineAttribute(final String name, final AttributeType type) {
		return network.getNetworkAttributeManager().createAttribute(name, type);
	}
}
