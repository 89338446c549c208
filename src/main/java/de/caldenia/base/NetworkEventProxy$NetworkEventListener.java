package de.caldenia.base;

import de.caldenia.attributes.AttributeStructure;

/**
 * Receives batched change notifications for one network, separated by attribute scope.
 */
public interface NetworkEventProxy$NetworkEventListener {
	
	void attributeStructureChanged(Network network, AttributeStructure.AttributeScope scope);

	void itemsChanged(Network network, AttributeStructure.AttributeScope scope);

	/**
	 * A null attributeName means any attribute of the scope may have changed.
	 */
	void attributeValuesChanged(Network network, AttributeStructure.AttributeScope scope, String attributeName);

	void selectionChanged(Network network, AttributeStructure.AttributeScope scope);

}
