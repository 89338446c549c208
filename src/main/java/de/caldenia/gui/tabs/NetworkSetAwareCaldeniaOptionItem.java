package de.caldenia.gui.tabs;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkSetEventListener;
import de.caldenia.collections.NetworkSet;

/**
 * This class can be extended by an CaldeniaOptionItem to get notifications about
 * changes in the NetworkSet of the present card. This is useful to adapt the
 * GUI in some way to relevant changes of the NetworkSet.
 */
public abstract class NetworkSetAwareCaldeniaOptionItem extends AbstractCaldeniaOptionItem implements NetworkSetEventListener{
	
	/**
	 * activeNetworkSet is the (only) current NetworkSet of the actual Card.
	 */
	public NetworkSet activeNetworkSet;
	
	/**
	 * This method is called when the item of an Card should change its activeNetworkSet
	 * 
	 * @param newNetworkSet the new NetworkSet
	 */
	public void setActiveNetworkSet(NetworkSet newNetworkSet){
		// Remove the old listener
		if(activeNetworkSet != null){
			// The listener moves from the old set to the new one, so the item only ever hears
			// about one set.
			activeNetworkSet.removeNetworkSetEventListener(this);
		}
		// Setting the same set again removes and re-adds the listener, and calls update once more.
		activeNetworkSet = newNetworkSet;
		// Set the new listener
		if(activeNetworkSet != null){
			activeNetworkSet.addNetworkSetEventListener(this);
			// The item is brought up to date at once instead of waiting for the next event.
			// Nothing is called when the new set is null.
			update(newNetworkSet);
		}
	}
	
	/**
	 * This method is called when a relevant change occurs
	 * CAUTION: Make sure that you override this method safely 
	 * @param set the NetworkSet which had changes
	 */
	protected abstract void update(NetworkSet set);
	

	/**
	 * Empty implementation of the NetworkSetEventListener method
	 */
	public void attributeStructureChanged(NetworkSet set, Network network, AttributeScope scope) {
	}
	
	/**
	 * Empty implementation of the NetworkSetEventListener method
	 */
	public void attributeValuesChanged(NetworkSet set, Network network, AttributeScope scope, String attributeName) {
	}
	
	/**
	 * Empty implementation of the NetworkSetEventListener method
	 */
	public void selectionChanged(NetworkSet set, Network network, AttributeScope scope) {
	}

}
