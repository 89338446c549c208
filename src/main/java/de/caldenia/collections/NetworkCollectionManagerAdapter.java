package de.caldenia.collections;

/**
 * Adapter class that provides an empty implementation for
 * {@link NetworkCollectionManagerListener}.
 * 
 */
public abstract class NetworkCollectionManagerAdapter implements
    NetworkCollectionManagerListener {

  /**
   * {@inheritDoc}
   */
  @Override
  public void collectionAdded(NetworkSet collection) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void collectionRemoved(NetworkSet collection) {
  }

}
