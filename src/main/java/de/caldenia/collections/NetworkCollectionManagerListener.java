package de.caldenia.collections;

import java.util.EventListener;

/**
 * Interface for listeners interested in changes of the number of
 * {@link NetworkCollection} instances maintained by {@link NetworkCollectionManager}.
 * 
 */
public interface NetworkCollectionManagerListener extends EventListener {

  /**
   * Invoked when a new network collection has been created and added to the
   * NetworkCollectionManger.
   * 
   * @param collection
   *            The network collection added to the manager
   */
  void collectionAdded(NetworkSet collection);

  /**
   * Invoked when a network collection has been removed from the
   * NetworkCollectionManger.
   * 
   * @param collection
   *            The network collection removed from the manager
   */
  void collectionRemoved(NetworkSet collection);
}
