package de.caldenia.analysis.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.ActiveNetworkDummySet;
import de.caldenia.collections.AllNetworksSet;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.NetworkCollectionListener;
import de.caldenia.collections.NetworkCollectionManagerListener;
import de.caldenia.collections.NetworkSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for the NetworkCollection combo boxes.
 * 
 */
public abstract class AbstractCollectionsComboBoxModel extends
    SimpleComboBoxModel implements NetworkCollectionListener,
    NetworkCollectionManagerListener {

  private final Mediator m;

  /**
   * A NetworkSet selection combo box.
   * 
   * @param mediator
   */
  public AbstractCollectionsComboBoxModel(Mediator mediator) {
    this.m = mediator;
  }

  /**
   * Check whether the current NetworkSet selection & items are updated.
   */
  public void update() {
    // The selection is saved before the items are cleared, so it can be set again once the list is
    // rebuilt.
    NetworkSet curNetworkSet = (NetworkSet) getSelectedItem();
    items.clear();
    List<NetworkSet> all = new ArrayList<NetworkSet>();
    // The two fixed sets always come before the managed collections. All three sources are
    // filtered by acceptNetworkSet.
    all.add(ActiveNetworkDummySet.getInstance(m));
    all.add(AllNetworksSet.getInstance(m));
    all.addAll(m.getNetworkCollectionManager().getNetworkCollections());
    for (NetworkSet set : all) {
      if (acceptNetworkSet(set)) {
        items.add(set);
      }
    }
    // This runs after the rebuild, so the old selection is applied to the new item list.
    setSelectedItem(curNetworkSet);
    fireContentsChanged();
  }

  /**
   * this method is called when this panel becomes visible. At this time, the
   * Card must add itself as a NetworkCollectionListener and -ManagerListener.
   */
  public void becomesVisible() {
    // Every registration here must be undone in becomesInvisible. Otherwise events keep calling
    // update while the panel is hidden.
    m.getNetworkCollectionManager().addNetworkCollectionManagerListener(this);
    m.getNetworkCollectionManager().addNetworkCollectionListener(this);
    ActiveNetworkDummySet.getInstance(m).addNetworkCollectionListener(this);
    AllNetworksSet.getInstance(m).addNetworkCollectionListener(this);
    // Rebuilds once after registering, so changes made while the panel was hidden are picked up.
    update();
  }

  /**
   * this method is called when this panel becomes invisible. At this time, the
   * Card must remove itself from any NetworkCollectionListener list.
   */
  public void becomesInvisible() {
    m.getNetworkCollectionManager()
        .removeNetworkCollectionManagerListener(this);
    m.getNetworkCollectionManager().removeNetworkCollectionListener(this);
    ActiveNetworkDummySet.getInstance(m).removeNetworkCollectionListener(this);
    AllNetworksSet.getInstance(m).removeNetworkCollectionListener(this);
  }

  /**
   * Checks whether a particular NetworkCollection is acceptable by the model.
   * 
   * @param set
   * @return true if accepted
   */
  protected abstract boolean acceptNetworkSet(NetworkSet set);

  /**
   * Gets a list of all selectable NetworkSets.
   * 
   * @return all selectable NetworkSets
   */
  public List getSelectableNetworkSets() {
    // Returns the backing list itself, which every update clears and refills.
    return this.items;
  }

  /**
   * @param collection
   */
  public void collectionRemoved(NetworkSet collection) {
    update();
  }

  /**
   * @param collection
   */
  public void collectionAdded(NetworkSet collection) {
    update();
  }

  /**
   * @param collection
   */
  public void attributeChanged(NetworkCollection collection) {
    update();
  }

  /**
   * A dirty flag does not change which sets are listed, so there is no rebuild.
   */
  public void collectionDirty(NetworkSet collection, boolean dirty) {
  }

  public void networkAdded(NetworkSet collection, Network network) {
    update();
  }

  public void networkRemoved(NetworkSet collection, Network network) {
    update();
  }

  /**
   * A dirty flag does not change the list, so there is no rebuild.
   */
  public void networkDirty(NetworkSet collection, Network network, boolean dirty) {
  }

  public void nameChanged(NetworkSet collection) {
    update();
  }

}
