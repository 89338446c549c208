/*
 * Keyed lookup that also reports its attribute type and all items.
 */
package de.caldenia.util;

import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.List;

public interface AllItemsMap {
	Object get(Object key);

	AttributeType getType();

	List getAllItems();
}
