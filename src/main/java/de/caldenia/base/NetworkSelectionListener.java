/*
 * Callback for the PRE, NODE, EDGE and POST events that NetworkSelectionManager dispatches.
 */
package de.caldenia.base;

import java.util.EventListener;

public interface NetworkSelectionListener extends EventListener {
	
	/**
	 * @param networkSelectionEvent the event
	 */
	public void onNetworkSelectionEvent(NetworkSelectionEvent networkSelectionEvent);
}
