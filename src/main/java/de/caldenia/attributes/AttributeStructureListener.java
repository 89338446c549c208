package de.caldenia.attributes;

import java.util.EventListener;

/**
 * Listener to being informed on single attrubute changes
 *
 */

public interface AttributeStructureListener extends EventListener {

	/**
	 * Called for each structure event, including the non-specific PRE/POST ones, where
	 * getAttribute is null.
	 */
	public void onAttributeStructureEvent(AttributeStructureEvent ae);

}
