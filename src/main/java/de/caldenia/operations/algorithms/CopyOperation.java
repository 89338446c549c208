/*
 * Copies every non-default value of the source attribute into the destination and keeps the source
 * default value in m_defaultValue.
 */
package de.caldenia.operations.algorithms;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.DummyAttribute;

/**
 * Operation that allows to make simple copies of any Attribute.
 */
public final class CopyOperation extends SingleInputOperationAlgorithm {
    
    @SuppressWarnings("unchecked")
	@Override
	protected void runOperation(Attribute src, DummyAttribute destInterface) {
        for (Object item : src.getItemsIterator()) {
            // Items holding the default are not written, so only explicitly set values are copied.
            if (!src.isDefault(item)) {
				destInterface.set(item, src.get(item));
			}
        }
        m_defaultValue = src.getDefaultValue();
    }

}
