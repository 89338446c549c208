/*
 * Callbacks reporting which network in a NetworkSet changed its attribute values, attribute
 * structure or selection, along with the affected attribute scope.
 */
package de.caldenia.base;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.collections.NetworkSet;

import java.util.EventListener;

public interface NetworkSetEventListener extends EventListener {
	
	public void attributeValuesChanged(NetworkSet set, Network net, AttributeScope scope, String message);
	
	public void attributeStructureChanged(NetworkSet set, Network net, AttributeScope scope);

	public void selectionChanged(NetworkSet set, Network net, AttributeScope scope);

}
