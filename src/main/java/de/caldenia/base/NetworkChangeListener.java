package de.caldenia.base;

import java.util.EventListener;

/**
 * A manager that is interested in changes to the current network should
 * implement this interface.
 * 
 */
public interface NetworkChangeListener extends EventListener {

	/**
	 * This method is called when the currently focused network changes or a network is disposed. 
	 * The incoming event can be discovered by calling the event's getType() method. 
	 * Depending on the type, the old and new network can be retrieved 
	 * calling the events getNewNetwork() and getOldNetwork() methods.
	 * 
	 * It could also be that this method is called if on the current focussed network any change 
	 * was made. Then the method getType() will return a type of PRE or Post.
	 * 
	 * Please inspect the getType() method of the incoming event before working with the underlaying 
	 * networks. It could be, that the current focussed network is null.
	 * 
	 * @param nce
	 *            the event
	 */
	public void onNetworkChangeEvent(NetworkChangeEvent nce);
	
}
