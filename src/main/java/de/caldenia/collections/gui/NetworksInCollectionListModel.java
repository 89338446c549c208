/*
 * Exposes the networks of one NetworkCollection as list rows by index, with zero rows when there
 * is no collection. A listener on the collection fires content changes whenever a network is added
 * or removed.
 */
package de.caldenia.collections.gui;

import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.NetworkCollectionAdapter;
import de.caldenia.collections.NetworkSet;

import javax.swing.AbstractListModel;

public class NetworksInCollectionListModel extends AbstractListModel {

  private NetworkCollection coll;
  private int oldSize;

  @Override
  public int getSize() {
    if (coll == null) {
      return 0;
    }
    return coll.getNetworkCount();
  }

  @Override
  public Object getElementAt(int index) {
    return coll.getNetwork(index);
  }

  final void fireContentsChanged() {
    if (oldSize < getSize()) {
      oldSize = getSize();
    }
    // Fires over the larger of the old and new sizes so vanished rows are repainted too. For
    // example, shrinking from 5 to 3 fires 0..5, and growing from 3 to 4 fires 0..4.
    fireContentsChanged(this, 0, oldSize);
    oldSize = getSize();
  }

  private final NetworkCollectionAdapter listener = new NetworkCollectionAdapter() {
    @Override
    public void networkAdded(NetworkSet set, Network network) {
      fireContentsChanged();
    }

    @Override
    public void networkRemoved(NetworkSet set, Network network) {
      fireContentsChanged();
    }
  };

  /**
   * Moves the listener from the old collection to the new one so that only the shown collection
   * triggers events.
   */
  public void setCollection(NetworkCollection c) {
    if (coll != null) {
      coll.removeNetworkCollectionListener(listener);
    }
    coll = c;
    if (coll != null) {
      coll.addNetworkCollectionListener(listener);
    }
    fireContentsChanged();
  }

}
