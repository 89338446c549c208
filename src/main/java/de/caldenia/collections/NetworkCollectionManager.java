package de.caldenia.collections;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkChangeEvent;
import de.caldenia.base.NetworkChangeEvent.EventType;
import de.caldenia.base.NetworkChangeListener;
import de.caldenia.rSiena.SienaConnector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.EventListenerList;

/**
 * Owns the list of network collections, re-fires every collection's events to its own listeners,
 * and drops collections that a network disposal leaves empty.
 */
public class NetworkCollectionManager {

  private final Mediator mediator;
  final List collections = new ArrayList();
  final NetworkCollectionListModel listModel = new NetworkCollectionListModel();
  private final NetworkCollectionListener listener = new ForwardingNetworkCollectionListener();
  /**
   * Holds both NetworkCollectionListener and NetworkCollectionManagerListener instances, told
   * apart by class.
   */
  final EventListenerList listeners = new EventListenerList();

  /**
   * Creates a new NetworkCollectionManager.
   * 
   * @param mediator
   *            a reference to the system mediator
   */
  public NetworkCollectionManager(Mediator mediator) {
    this.mediator = mediator;
    this.mediator.addNetworkChangeListener(new NetworkChangeListener() {
      @Override
      public void onNetworkChangeEvent(NetworkChangeEvent event) {
        if (event.getType() == EventType.DISPOSAL) {
          disposeEmptyNetworkCollections(event);
        }
      }
    });
  }

  final void disposeEmptyNetworkCollections(NetworkChangeEvent event) {
    // Only collections non-empty before the disposal are candidates for removal, so a freshly
    // created, still empty collection survives. isEmpty validates, which may itself remove
    // networks and show a dialog.
    Set nonEmptyOld = new HashSet();
    for (Iterator it = collections.iterator(); it.hasNext();) {
      NetworkCollection collection = (NetworkCollection) it.next();
      if (!collection.isEmpty()) {
        nonEmptyOld.add(collection);
      }
    }
    Network network = event.getOldNetwork();
    for (Iterator it = collections.iterator(); it.hasNext();) {
      NetworkCollection collection = (NetworkCollection) it.next();
      // Called on every collection, member or not. On an already empty collection this still fires
      // attributeChanged.
      collection.removeNetwork(network);
    }
    // Iterating the snapshot rather than collections lets removeNetworkCollection change the list
    // without disturbing this loop.
    for (Iterator it = nonEmptyOld.iterator(); it.hasNext();) {
      NetworkCollection collection = (NetworkCollection) it.next();
      if (collection.isEmpty()) {
        this.removeNetworkCollection(collection);
      }
    }
  }

  /**
   * Creates a new empty network collection managed by this manager.
   * 
   * @param name
   *            unique name of the collection.
   * 
   * @return the created network collection.
   */
  public NetworkCollection createNetworkCollection(String name) {
    NetworkCollection collection = new NetworkCollection(name);
    collections.add(collection);
    // The forwarding listener is attached before collectionAdded fires, so every later event of
    // the collection reaches manager listeners.
    collection.addNetworkCollectionListener(listener);
    fireCollectionAdded(collection);
    listModel.update();
    return collection;
  }

  /**
   * Removes a network collection from this manager.
   * 
   * @param collection
   *            the collection to be removed from this manager.
   */
  public void removeNetworkCollection(NetworkCollection collection) {
    // Networks are removed one by one while the forwarding listener is still attached, so the
    // events of each removal are forwarded before collectionRemoved.
    for (Iterator it = collection.getNetworks().iterator(); it.hasNext();) {
      Network network = (Network) it.next();
      collection.removeNetwork(network);
    }
    this.collections.remove(collection);
    collection.removeNetworkCollectionListener(listener);
    fireCollectionRemoved(collection);
    this.listModel.update();
  }

  /**
   * Returns the currently existing network collections.
   * 
   * @return a list of open network collections.
   */
  public List getNetworkCollections() {
    // A copy, so callers cannot change the managed list.
    return new ArrayList(collections);
  }

  /**
   * Retrieves the mediator used by this manager.
   * 
   * @return the manager's mediator.
   */
  public Mediator getMediator() {
    return mediator;
  }

  /**
   * Checks whether any of the collections managed by this manager contains the
   * specified network.
   * 
   * @param network The network to check.
   * @return true if network is contained.
   */
  public boolean contains(Network network) {
    // Relies on contains, which does not validate the collections.
    for (Iterator it = collections.iterator(); it.hasNext();) {
      NetworkCollection collection = (NetworkCollection) it.next();
      if (collection.contains(network)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Computes a unique name for a set by appending a number to the specified name, if necessary. 
   * @param name The name to be tested.
   * @return the original name, if unique, or name + " " + i, where i is a counter.
   */
  public String uniquifyName(String name) {
    // Example: with "A" and "A 2" taken, "A" becomes "A 3". The counter starts at 2, and the loop
    // ends because the name set is finite.
    Set s = new HashSet();
    for (Iterator it = collections.iterator(); it.hasNext();) {
      NetworkSet set = (NetworkSet) it.next();
      s.add(set.getName());
    }
    if (!s.contains(name)) {
      return name;
    }
    for (int i = 2;; i++) {
      String test = name + " " + i;
      if (!s.contains(test)) {
        return test;
      }
    }
  }

  /**
   * Returns a ListModel representing the network collections managed by this
   * NetworkCollectionManager.
   * 
   * 
   * @return a ListModel containing the contained network collections
   */
  public ListModel getNetworkCollectionListModel() {
    return listModel;
  }

  class NetworkCollectionListModel extends AbstractListModel {

    private int oldSize;

    /**
     * Fires over the larger of the old and new size so rows that disappeared are repainted too.
     * Shrinking from 3 to 2 fires the range 0..3, then oldSize becomes 2.
     */
    final void update() {
      if (oldSize < getSize()) {
        oldSize = getSize();
      }
      fireContentsChanged(this, 0, oldSize);
      oldSize = getSize();
    }

    @Override
    public int getSize() {
      return collections.size();
    }

    @Override
    public Object getElementAt(int index) {
      return collections.get(index);
    }

  }

  /**
   * Adds a listener for all NetworkCollection instances controlled by this
   * NetworkCollectionManager.
   * 
   * @param listener
   *            The listener to be added
   */
  public void addNetworkCollectionListener(NetworkCollectionListener listener) {
    listeners.add(NetworkCollectionListener.class, listener);
  }

  /**
   * Removes a NetworkCollectionListener.
   * 
   * @param listener
   *            The listener to be removed
   */
  public void removeNetworkCollectionListener(NetworkCollectionListener listener) {
    listeners.remove(NetworkCollectionListener.class, listener);
  }

  /**
   * Adds a listener for NetworkCollectionManager events.
   * 
   * @param listener
   *            The listener to be added
   */
  public void addNetworkCollectionManagerListener(
      NetworkCollectionManagerListener listener) {
    listeners.add(NetworkCollectionManagerListener.class, listener);
  }

  /**
   * Removes a NetworkCollectionManagerListener.
   * 
   * @param listener
   *            The listener to be removed
   */
  public void removeNetworkCollectionManagerListener(
      NetworkCollectionManagerListener listener) {
    listeners.remove(NetworkCollectionManagerListener.class, listener);
  }

  private void fireCollectionAdded(NetworkSet collection) {
    NetworkCollectionManagerListener[] listeners = (NetworkCollectionManagerListener[]) this.listeners
        .getListeners(NetworkCollectionManagerListener.class);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].collectionAdded(collection);
    }
  }

  private void fireCollectionRemoved(NetworkSet collection) {
    NetworkCollectionManagerListener[] listeners = (NetworkCollectionManagerListener[]) this.listeners
        .getListeners(NetworkCollectionManagerListener.class);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].collectionRemoved(collection);
    }
  }

  /**
   * @deprecated replaced by getActiveNetworkCollection in SienaConnector
   * @return a reference to the active collection.
   */
  @Deprecated
  public static NetworkCollection getActiveNetworkCollection() {
    return SienaConnector.getInstance().getActiveNetworkCollection();
  }

  /**
   * @deprecated replaced by setActiveNetworkCollection in SienaConnector
   * @param collection
   *          the new active network collection
   */
  @Deprecated
  public static void setActiveNetworkCollection(NetworkCollection collection) {
    SienaConnector.getInstance().setActiveNetworkCollection(collection);
  }

  /**
   * Re-fires each event of a managed collection to the manager's NetworkCollectionListeners.
   */
  final class ForwardingNetworkCollectionListener implements NetworkCollectionListener {

    @Override
    public void nameChanged(NetworkSet collection) {
      // The list model is refreshed before the rename is forwarded.
      listModel.update();
      NetworkCollectionListener[] listeners = (NetworkCollectionListener[]) NetworkCollectionManager.this.listeners
          .getListeners(NetworkCollectionListener.class);
      for (int i = 0; i < listeners.length; i++) {
        listeners[i].nameChanged(collection);
      }
    }

    @Override
    public void attributeChanged(NetworkCollection networkCollection) {
      NetworkCollectionListener[] listeners = (NetworkCollectionListener[]) NetworkCollectionManager.this.listeners
          .getListeners(NetworkCollectionListener.class);
      for (int i = 0; i < listeners.length; i++) {
        listeners[i].attributeChanged(networkCollection);
      }
    }

    @Override
    public void networkAdded(NetworkSet collection, Network network) {
      NetworkCollectionListener[] listeners = (NetworkCollectionListener[]) NetworkCollectionManager.this.listeners
          .getListeners(NetworkCollectionListener.class);
      for (int i = 0; i < listeners.length; i++) {
        listeners[i].networkAdded(collection, network);
      }
    }

    @Override
    public void networkRemoved(NetworkSet collection, Network network) {
      NetworkCollectionListener[] listeners = (NetworkCollectionListener[]) NetworkCollectionManager.this.listeners
          .getListeners(NetworkCollectionListener.class);
      for (int i = 0; i < listeners.length; i++) {
        listeners[i].networkRemoved(collection, network);
      }
    }

    @Override
    public void collectionDirty(NetworkSet collection, boolean dirty) {
      NetworkCollectionListener[] listeners = (NetworkCollectionListener[]) NetworkCollectionManager.this.listeners
          .getListeners(NetworkCollectionListener.class);
      for (int i = 0; i < listeners.length; i++) {
        listeners[i].collectionDirty(collection, dirty);
      }
    }

    @Override
    public void networkDirty(NetworkSet collection, Network network, boolean dirty) {
      NetworkCollectionListener[] listeners = (NetworkCollectionListener[]) NetworkCollectionManager.this.listeners
          .getListeners(NetworkCollectionListener.class);
      for (int i = 0; i < listeners.length; i++) {
        listeners[i].networkDirty(collection, network, dirty);
      }
    }

  }

}
