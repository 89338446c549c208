package de.caldenia.collections;

import de.caldenia.base.Network;

/**
 * Adapter class for providing empty implementations of
 * {@link NetworkCollectionListener}.
 * 
 */
public abstract class NetworkCollectionAdapter implements NetworkCollectionListener {

  /**
   * {@inheritDoc}
   */
  @Override
  public void attributeChanged(NetworkCollection networkCollection) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void nameChanged(NetworkSet collection) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void networkAdded(NetworkSet collection, Network network) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void networkRemoved(NetworkSet collection, Network network) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void networkDirty(NetworkSet collection, Network network, boolean dirty) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void collectionDirty(NetworkSet collection, boolean dirty) {
  }

}
