package de.caldenia.collections.gui;

import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.NetworkCollectionAdapter;
import de.caldenia.collections.NetworkCollectionListener;
import de.caldenia.collections.NetworkSet;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model of the identifying attributes offered by one collection. Any attribute change or any
 * network added or removed rebuilds the whole list.
 */
public class IdentifyingAttributesModel extends AbstractListModel {
	
	//model listens to collection to rebuild attribute list if necessary
	private final NetworkCollectionListener listener = new NetworkCollectionAdapter() {		
		public void attributeChanged(NetworkCollection coll) {
			//just rebuild
			updateList();
		}

		public void networkAdded(NetworkSet set, Network net) {
			//just rebuild
			updateList();
		}

		public void networkRemoved(NetworkSet set, Network net) {
			//just rebuild
			updateList();
		}		
	};
	
	// list of attributes that can be used as identifying attributes
	private final List attributes;
		
	// the collection whose attributes are considered
	private NetworkCollection collection;
	
	public IdentifyingAttributesModel() {
		attributes = new ArrayList();
	}

	/**
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		return attributes.get(index);
	}

	/**
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() {
		return attributes.size();
	}
	
	/**
	 * The listener moves from the old collection to the new one, so only the current collection's
	 * events trigger rebuilds. Passing null detaches it and leaves the list empty.
	 */
	public void setCurrentNetworkCollection(NetworkCollection coll) {
		if (collection != null) {
			collection.removeNetworkCollectionListener(listener);
		}
		collection = coll;
		if (collection != null) {
			collection.addNetworkCollectionListener(listener);
		}
		updateList();
	}
	
	/**
	 * rebuilds the attribute list from the current collection
	 */
	final void updateList() {
		attributes.clear();
		// An empty collection yields an empty list without asking it for identifying attributes.
		if (collection == null || collection.isEmpty()) {
			//empty list
		} else {
			attributes.addAll(collection.getIdentifyingAttributes());
		}

		// Fired even when the list stays empty, so a ListComboBoxModel on top of this model
		// re-checks its selection.
		fireContentsChanged(this, 0, getSize());
	}
}
