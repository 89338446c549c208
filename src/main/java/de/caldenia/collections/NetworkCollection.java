package de.caldenia.collections;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.collections.gui.NetworkCollectionDialogs;
import de.caldenia.rSiena.grouping.GroupManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.NodeCursor;

/**
 * Implements a ordered and locked {@link de.caldenia.collections.NetworkSet} that
 * guarantees coherency with respect to a common attribute of all containing networks.
 * 
 */
public class NetworkCollection extends NetworkSet {

  private static final String NETWORK_NOT_IN_COLLECTION = "network not contained in this collection";
  private static final String NETWORK_IS_NULL = "network is null";
  /**
   * Zero-length template that makes toArray return a Network[].
   */
  private final static Network[] ARRAY_OF_NETWORKS = new Network[0];

  /**
   * Per-network cache from identifying-attribute value to node, filled by getNode. An entry is
   * dropped when its network is marked dirty or removed. All entries are cleared when the
   * attribute changes, because the keys are values of the old attribute.
   */
  private final Map valueMap = new HashMap();
  /**
   * Networks whose node attributes changed since the last validate. Most public accessors call
   * validate(true) first, so any read may remove networks that no longer satisfy the rule and show
   * a dialog.
   */
  private final Set dirty = new HashSet();
  private final GroupManager groupManager;
  private String attribute;

  /**
   * Constructs a new NetworkCollection.
   * 
   * @param name
   *            name of the NetworkCollection
   */
  public NetworkCollection(String name) {
    super(name);
    groupManager = new GroupManager(name);
  }

  /**
   * Returns this NetworkCollection's {@link GroupManager}.
   * 
   * @return this NetworkCollection's {@link GroupManager}
   */
  public GroupManager getGroupManager() {
    return groupManager;
  }

  /**
   * Adds the given network like {@link #addNetwork(Network)}, but rethrows an
   * unfulfilled condition as {@link IllegalArgumentException}.
   * 
   * @param network
   *            network to be added to this NetworkCollection
   */
  @Deprecated
  public void addNetworkOrCrash(Network network) {
    try {
      addNetwork(network);
    } catch (CollectionConditionsNotFulfilledException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Adds the given network to this NetworkCollection.
   * <p>
   * The network is added only if it fulfills the identifying attribute rule of
   * this collection. If this collection has no identifying attribute yet, the
   * first identifying attribute of the network is used.
   * 
   * @param network
   *            network to be added to this NetworkCollection
   * 
   * @throws CollectionConditionsNotFulfilledException
   *             if the specified network does not fulfill the identifying
   *             attribute rule
   * @throws IllegalArgumentException
   *             if <code>network</code> is <code>null</code>
   */
  public void addNetwork(Network network)
      throws CollectionConditionsNotFulfilledException {
    if (network == null) {
      throw new IllegalArgumentException(NETWORK_IS_NULL);
    }
    // Validating first lets pending removals happen before the membership check and the rule.
    // Adding a network that is already present does nothing.
    validate(true);
    if (networks.contains(network)) {
      return;
    }
    boolean identifyingAttributeChanged = false;
    // While no attribute is set, as in a new or emptied collection, the network being added
    // chooses it.
    if (this.attribute == null) {
      this.attribute = getFirstIdentifyingAttribute(network);
      if (this.attribute == null) {
        throw new CollectionConditionsNotFulfilledException(
            "network contains no possible identifying attribute");
      }
      identifyingAttributeChanged = true;
    }
    if (!checkNetworkInternal(network)) {
      throw new CollectionConditionsNotFulfilledException(
          "network fails validity check");
    }
    addNet(network);
    // The attribute change is announced only after the network is in, so listeners see the
    // attribute together with a member that has it.
    if (identifyingAttributeChanged) {
      fireListenersAttributeChanged();
    }
  }

  /**
   * Returns the first node attribute, in the attribute manager's iteration order, whose values are
   * unique in this network. The type argument is null here.
   */
  private String getFirstIdentifyingAttribute(Network network) {
    // find first identifying attribute
    for (AttributeInterface ai : (Set<AttributeInterface>) network
        .getNodeAttributeManager().getAttributes()) {
      String name = ai.getName();
      if (checkUnique(network, name, null)) {
        return name;
      }
    }
    return null;
  }

  /**
   * Removes the given network from this NetworkCollection.
   * <p>
   * If a network is removed and this collection becomes empty, the
   * identifying attribute is reset.
   * 
   * @param network
   *            network to be removed from this NetworkCollection
   * @throws IllegalArgumentException
   *             if <code>network</code> is <code>null</code>
   */
  public void removeNetwork(Network network) {
    if (network == null) {
      throw new IllegalArgumentException(NETWORK_IS_NULL);
    }
    // Cache and dirty entries go first so a removed network leaves no state behind. Removing a
    // non-member still runs the empty check below.
    valueMap.remove(network);
    dirty.remove(network);
    removeNet(network);
    // Once empty, the next added network picks a new attribute.
    if (networks.isEmpty()) {
      this.attribute = null;
      fireListenersAttributeChanged();
    }
  }

  @Override
  public List<Network> getNetworks() {
    validate(true);
    return super.getNetworks();
  }

  @Override
  public Network getNetwork(int index) {
    validate(true);
    return super.getNetwork(index);
  }

  @Override
  public int getNetworkCount() {
    validate(true);
    return super.getNetworkCount();
  }

  /**
   * Unlike the other accessors this skips validate, so it can report a network that the next
   * validation would remove.
   */
  @Override
  public boolean contains(Network network) {
    return super.contains(network);
  }

  @Override
  public boolean isEmpty() {
    validate(true);
    return super.isEmpty();
  }

  /**
   * @param attribute
   *            attribute to be set
   * 
   * @throws CollectionConditionsNotFulfilledException
   *             if the specified attribute is not present or non-unique in at least
   *             one of the networks
   */
  public void setAttribute(String attribute)
      throws CollectionConditionsNotFulfilledException {
    validate(true);
    // A null attribute is accepted only while empty; on an empty collection checkAttribute returns
    // true for any name, null included.
    if (attribute == null && (!networks.isEmpty())) {
      throw new CollectionConditionsNotFulfilledException(
          "null attribute for non-empty network collection");
    }
    if (!checkAttribute(attribute)) {
      throw new CollectionConditionsNotFulfilledException(
          "attribute is not an identifying attribute");
    }
    this.attribute = attribute;
    // Cached lookups are keyed by values of the previous attribute.
    valueMap.clear();
    fireListenersAttributeChanged();
  }

  /**
   * Returns the attribute name used in this NetworkCollection as identifying
   * attribute of the containig networks.
   * 
   * @return attribute name, may be <code>null</code>
   */
  public String getAttribute() {
    validate(true);
    return attribute;
  }

  /**
   * Returns the attribute type used in this NetworkCollection as identifying
   * attribute of the containig networks.
   * 
   * @return attribute type, or <code>null</code> if empty
   */
  public AttributeType getAttributeType() {
    // isEmpty validates first. The type is read from the first member.
    if (isEmpty()) {
      return null;
    }
    return ((AttributeInterface) ((Network) networks.get(0))
        .getNodeAttributeManager().getAttribute(this.attribute)).getType();
  }

  @Override
  public Set getCommonAttributes(AttributeScope scope) {
    validate(true);
    return super.getCommonAttributes(scope);
  }

  @Override
  public Set getDistinctAttributes(AttributeScope scope) {
    validate(true);
    return super.getDistinctAttributes(scope);
  }

  /**
   * Returns the node matching the specified key from the specified network,
   * according to this NetworkCollection's identifying attribute.
   * 
   * @param network
   *            The network.
   * @param key
   *            The key to be matched with a node.
   * 
   * @throws NoSuchElementException
   *             if <code>network</code> is not a member of this
   *             collection
   * 
   * @return the node containing the specified key, or <code>null</code> if
   *         not found
   */
  public Node getNode(Network network, Object key) {
    validate(true);
    // The lookup map is built once per network and reused until the network is dirty or removed. A
    // key with no matching node yields null.
    if (!valueMap.containsKey(network)) {
      if (!networks.contains(network)) {
        throw new NoSuchElementException(NETWORK_NOT_IN_COLLECTION);
      }
      Map map = new HashMap();
      AttributeInterface attribute = (AttributeInterface) network
          .getNodeAttributeManager().getAttribute(this.attribute);
      NodeCursor cursor = network.getGraph2D().nodes();
      while (cursor.ok()) {
        // Keys are matched by equals/hashCode of the attribute values. If two nodes shared a
        // value, the later node would overwrite the earlier one.
        map.put(attribute.get(cursor.node()), cursor.node());
        cursor.next();
      }
      valueMap.put(network, map);
    }
    return (Node) ((Map) valueMap.get(network)).get(key);
  }

  /**
   * Determines the identifying attributes of all networks. An identifying
   * attribute is a node attribute whose value can unambiguously be used to
   * identify nodes in the containing networks.
   * 
   * @return identifying attributes, or <code>null</code> if empty
   */
  public Set getIdentifyingAttributes() {
    validate(true);
    return getIdentifyingAttributes(networks);
  }

  /**
   * Returns null for an empty collection. Candidates come only from the first network's node
   * attributes, and each must pass checkAttribute over the whole collection.
   */
  public static Set getIdentifyingAttributes(Collection collection) {
    if(collection.isEmpty()){
      return null;
    }
    Set result = new HashSet();
    Network refNetwork = (Network) collection.iterator().next();
    // find all identifying attributes
    for (AttributeInterface ai : (Set<AttributeInterface>) refNetwork
        .getNodeAttributeManager().getAttributes()) {
      String name = ai.getName();
      if (!checkAttribute(name, collection)) {
        continue;
      }
      result.add(name);
    }
    return result;
  }

  /**
   * Determines whether in all contained networks, each node contains a unique
   * value for the given attribute.
   * 
   * @param attributeName
   *            attribute to be checked for uniqueness
   * @return <code>true</code> iff the rule is fulfilled
   */
  public boolean checkAttribute(String attributeName) {
    validate(true);
    return checkAttribute(attributeName, networks);
  }

  public static boolean checkAttribute(String attributeName, Collection collection) {
    // Any name, even null, is acceptable for an empty collection.
    if (collection.isEmpty()) {
      return true;
    }
    if (attributeName == null) {
      return false;
    }
    // extract attribute type from first network
    Network firstNetwork = (Network) collection.iterator().next();
    AttributeManager am = firstNetwork.getNodeAttributeManager();
    if (!am.isAttribute(attributeName)) {
      return false;
    }
    // The first network's type is passed for every network, the first included.
    AttributeType type = ((AttributeInterface) am.getAttribute(attributeName)).getType();
    for (Iterator it = collection.iterator(); it.hasNext();) {
      if (!checkUnique((Network) it.next(), attributeName, type)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks whether the specificed network would conform with the identifying
   * attribute rule of this NetworkCollection.
   * 
   * @param network
   *            network to check
   * @return true iff the network satisfies the identifying attribute rule of
   *         this NetworkCollection
   */
  public boolean checkNetwork(Network network) {
    validate(true);
    return checkNetworkInternal(network);
  }

  private boolean checkNetworkInternal(Network network) {
    // Without an attribute, any network with at least one identifying attribute is acceptable.
    if (this.attribute == null) {
      return getFirstIdentifyingAttribute(network) != null;
    }
    // With no members the type argument is null, as in getFirstIdentifyingAttribute.
    AttributeType type = networks.isEmpty() ? null : ((AttributeInterface) ((Network) networks
        .get(0)).getNodeAttributeManager().getAttribute(this.attribute)).getType();
    return checkUnique(network, this.attribute, type);
  }

  /**
   * Retrieves the set of values of the identifying attribute of the specified
   * network.
   * 
   * @param network
   *            network to check
   * @return attribute set, or <code>null</code> if at least one value is
   *         non-unique
   * 
   * @throws NoSuchElementException
   *             if <code>network</code> is not a member of this
   *             collection
   */
  public Set getAttributeSet(Network network) {
    validate(true);
    if (!networks.contains(network)) {
      throw new NoSuchElementException(NETWORK_NOT_IN_COLLECTION);
    }
    // Membership was confirmed above, so the collection is non-empty, an attribute is set and a
    // first member exists.
    AttributeType type = ((AttributeInterface) ((Network) networks.get(0))
        .getNodeAttributeManager().getAttribute(this.attribute)).getType();
    return getUniqueNodeAttributeValues(network, this.attribute, type);
  }

  /**
   * Determines whether all the identifying attributes sets of all contained
   * networks are equal.
   * 
   * @return <code>true</code> iff all actors are identical over all
   *         networks in this collection
   */
  public boolean isSienaCompatible() {
    validate(true);
    if (networks.isEmpty()) {
      return true;
    }
    Iterator it = networks.iterator();
    Network firstNetwork = (Network) it.next();
    // Every network's value set is compared with the first one's. A null set, returned when values
    // repeat, fails immediately.
    AttributeType type = ((AttributeInterface) firstNetwork
        .getNodeAttributeManager().getAttribute(this.attribute)).getType();
    Set s = getUniqueNodeAttributeValues(firstNetwork, this.attribute, type);
    if (s == null) {
      return false;
    }
    while (it.hasNext()) {
      Set t = getUniqueNodeAttributeValues((Network) it.next(), this.attribute, type);
      if (t == null) {
        return false;
      }
      if (!s.equals(t)) {
        return false;
      }
    }
    return true;
  }

  private void markDirty(Network network) {
    // Marking an already dirty network does nothing, so each network fires one dirty event per
    // cycle. collectionDirty(true) fires only on the transition from no dirty networks.
    if (dirty.contains(network)) {
      return;
    }
    boolean empty = this.dirty.isEmpty();
    dirty.add(network);
    valueMap.remove(network);
    if (empty) {
      fireListenersCollectionDirty(true);
    }
    fireListenersNetworkDirty(network, true);
  }

  /**
   * Checks whether any network of this collection has been modified since the
   * last validity check of this collection.
   * 
   * @return <code>true</code> iff at least one network is dirty
   * 
   * @see #validate(boolean)
   */
  public boolean isDirty() {
    return !this.dirty.isEmpty();
  }

  /**
   * Checks whether the specified network has been modified since the last validity
   * check of this colllection. The specified network may no longer be part of this
   * collection.
   * 
   * @return <code>true</code> iff the specified network is dirty
   */
  public boolean isDirty(Network network) {
    return this.dirty.contains(network);
  }

  /**
   * Checks whether this collection is valid, i.e. all conditions are satified. When
   * unsatisfied conditions are detected, some networks may be removed.
   * 
   * @param showDialog
   *            if <code>true</code> display a dialog listing the removed networks,
   *            if necessary
   * 
   * @return <code>true</code> iff no networks have been removed
   * 
   * @see #isDirty
   */
  public boolean validate(boolean showDialog) {
    if (this.dirty.isEmpty()) {
      return true;
    }
    // Copied to an array because removeNetwork removes entries from dirty, which would break
    // iteration over the set itself.
    Network[] array = (Network[]) this.dirty.toArray(ARRAY_OF_NETWORKS);
    List removedNetworks = new ArrayList();
    boolean invalid = false;
    for (int i = 0; i < array.length; i++) {
      Network network = array[i];
      if (!checkNetworkInternal(network)) {
        removeNetwork(network);
        removedNetworks.add(network);
        invalid = true;
      }
    }
    // Cleared before the dialog and events, so listeners calling accessors see no dirty networks
    // and validate returns at once instead of re-entering.
    this.dirty.clear();
    if (showDialog && invalid) {
      NetworkCollectionDialogs.showNetworksRemovedAutomatically(getName(),
          removedNetworks);
    }
    // Only networks that are still members get networkDirty(false); removed ones get none.
    for (int i = 0; i < array.length; i++) {
      if (networks.contains(array[i])) {
        fireListenersNetworkDirty(array[i], false);
      }
    }
    // Always fired here, since the dirty set was non-empty on entry.
    fireListenersCollectionDirty(false);
    return !invalid;
  }

  @Override
  public void attributeStructureChanged(Network network, AttributeScope scope) {
    super.attributeStructureChanged(network, scope);
    // A node attribute structure change can add, remove or retype the identifying attribute, so
    // the network is rechecked.
    if (scope == AttributeScope.NODE) {
      markDirty(network);
    }
  }

  @Override
  public void attributeValuesChanged(Network network, AttributeScope scope,
      String attribute) {
    super.attributeValuesChanged(network, scope, attribute);
    // A null attribute name is treated as possibly the identifying one.
    if (scope == AttributeScope.NODE
        && (attribute == null || attribute.equals(this.attribute))) {
      markDirty(network);
    }
  }

  private void fireListenersAttributeChanged() {
    NetworkCollectionListener[] listeners = (NetworkCollectionListener[]) this.listeners
        .getListeners(NetworkCollectionListener.class);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].attributeChanged(this);
    }
  }

  private void fireListenersNetworkDirty(Network network, boolean dirty) {
    NetworkCollectionListener[] listeners = (NetworkCollectionListener[]) this.listeners
        .getListeners(NetworkCollectionListener.class);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].networkDirty(this, network, dirty);
    }
  }

  private void fireListenersCollectionDirty(boolean dirty) {
    NetworkCollectionListener[] listeners = (NetworkCollectionListener[]) this.listeners
        .getListeners(NetworkCollectionListener.class);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].collectionDirty(this, dirty);
    }
  }

  /**
   * Thrown if a network or attribute does not conform with the rules of a
   * NetworkCollection.
   * 
   */
  public final class CollectionConditionsNotFulfilledException extends Exception {

    CollectionConditionsNotFulfilledException(String message) {
      super(message);
    }

  }

  @Override
  public boolean isCollection() {
		return true;
	}

}
