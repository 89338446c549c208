package de.caldenia.collections;

import de.caldenia.base.Network;

import java.util.EventListener;

/**
 * Interface for a class interested in changes of one or more NetworkCollection instances.
 * 
 */
public interface NetworkCollectionListener extends EventListener {

  /**
   * Invoked when the attribute used as "primary key" in the specified
   * NetworkCollection has been changed.
   * 
   * @param networkCollection The NetworkCollection.
   */
  void attributeChanged(NetworkCollection networkCollection);

  /**
   * Invoked when a network has been added to a collection.
   * @param collection The collection.
   * @param network The network added to the collection.
   */
  void networkAdded(NetworkSet collection, Network network);

  /**
   * Invoked when a network has been removed from a collection.
   * @param collection The collection.
   * @param network The network removed from the collection.
   */
  void networkRemoved(NetworkSet collection, Network network);

  /**
   * Invoked when the name of the collection has been changed.
   * 
   * @param collection The networkSet.
   */
  void nameChanged(NetworkSet collection);
  
  /**
   * Invoked when a network in a collection has became dirty or obsolete.
   * @param collection The collection the network belongs to.
   * @param network The network which has been modified.
   * @param dirty <code>true</code> iff the network is now dirty, 
   * <code>false</code> if the network is now valid again
   */
  void networkDirty(NetworkSet collection, Network network, boolean dirty);
  
  /**
   * Invoked when the whole collection has been marked dirty.
   * 
   * @param collection The collection.
   * @param dirty <code>true</code> iff the collection has become dirty,
   * <code>false</code> iff the collection has become valid again
   */
  void collectionDirty(NetworkSet collection, boolean dirty);
  
}
