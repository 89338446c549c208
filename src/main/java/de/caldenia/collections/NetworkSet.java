package de.caldenia.collections;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkEventProxy;
import de.caldenia.base.NetworkSetEventListener;
import de.caldenia.gui.tabs.AttributeFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

import org.calderio.graphml.h.x;

/**
 * A network set is a group of networks
 */
public abstract class NetworkSet implements NetworkEventProxy.NetworkEventListener {
	protected final List networks = new ArrayList();

	protected String name;

	/** Creates a new network set with a given name */
	public NetworkSet(String name) {
		this.name = name;
	}

	/**
	 * Adding a network already in the set does nothing and fires no events.
	 */
	protected void addNet(Network net) {
		if (addNetNoEvents(net)) {
			fireEventsNetworkAdded(net);
		}
	}

	/**
	 * Returns true only if the network was new. It also registers this set on the network's event
	 * proxy so that network's attribute and selection events are passed on to this set's
	 * listeners.
	 */
	protected boolean addNetNoEvents(Network net) {
		if (networks.contains(net)) {
			return false;
		} else {
			networks.add(net);
			net.getEventProxy().addNetworkEventListener(this);
			return true;
		}
	}

	/**
	 * Collection listeners hear about the addition first. Then every scope is reported as changed.
	 */
	protected void fireEventsNetworkAdded(Network net) {
		fireListenersNetworkAdded(net);
		fireListenersNetworkSetChanged(net);

	}

	/**
	 * Removes a given net from this set if the set did contain the net.
	 */
	protected void removeNet(Network net) {
		if (removeNetNoEvents(net)) {
			fireEventsNetworkRemoved(net);
		}
	}

	/**
	 * Returns false and changes nothing if the network is not in the set. The listener is
	 * unregistered so a removed network no longer reaches this set.
	 */
	protected boolean removeNetNoEvents(Network net) {
		if (!networks.contains(net)) {
			return false;
		} else {
			net.getEventProxy().removeNetworkEventListener(this);
			networks.remove(net);
			return true;
		}
	}

	protected void fireEventsNetworkRemoved(Network net) {
		fireListenersNetworkRemoved(net);
		fireListenersNetworkSetChanged(net);
	}

	/**
	 * Reports a structure change and a value change for every scope. Values are reported with a
	 * null attribute name rather than a specific attribute, because a network joining or leaving
	 * touches all of them.
	 */
	private void fireListenersNetworkSetChanged(Network net) {
		for (AttributeScope scope : AttributeScope.values()) {
			attributeStructureChanged(net, scope);
			attributeValuesChanged(net, scope, null);

		}
	}

	/**
	 * @return a list of all contained networks
	 */
	public List<Network> getNetworks() {
		// Returns a copy, so callers cannot change the membership without going through addNet and
		// removeNet.
		return new ArrayList(networks);
	}

	/**
	 * @return the network at the given index
	 * @throws IndexOutOfBoundsException
	 */
	public Network getNetwork(int index) {
		return (Network) networks.get(index);
	}

	/**
	 * @return the number of networks in this set.
	 */
	public int getNetworkCount() {
		return networks.size();
	}

	/**
	 * @return true if this network set contains the given network, false if not.
	 */
	public boolean contains(Network network) {
		return networks.contains(network);
	}

	/**
	 * @return true if this set is empty, false if not.
	 */
	public boolean isEmpty() {
		return networks.isEmpty();
	}

	/**
	 * Listeners are notified even if the name is unchanged.
	 */
	public void setName(String name) {
		this.name = name;
		fireListenersNameChanged();
	}

	public String getName() {
		return name;
	}

	/**
	 * @return a treeset of all attributes, which are present in all networks of this set, and have same type.
	 */
	public Set getCommonAttributes(AttributeScope scope) {
		return getCommonAttributes(scope, networks);
	}

	/**
	 * @return a treeset of all common attributes
	 */
	public static Set getCommonAttributes(AttributeScope scope, Collection containers) {
		List attrs = getAttributeManagers(scope, containers);
		Set result = new TreeSet();
		if (attrs.isEmpty()) {
			return result;
		}

		AttributeStructureManager nodeAM = ((AttributeStructureManager) attrs.iterator().next());
		nextAttribute: for (AttributeStructure study : (Set<AttributeStructure>) nodeAM.getAttributes()) {
			String name = study.getName();
			AttributeType type = study.getType();
			for (AttributeStructureManager other : (List<AttributeStructureManager>) attrs) {
				if (!other.isAttribute(name) || !other.getAttribute(name).getType().equals(type)) {
					// Skips the add below as soon as one manager lacks the attribute or has
					// another type.
					continue nextAttribute;
				}
			}
			result.add(name);
		}
		return result;
	}

	/**
	 * @return a treeset of all attributes in any of the networks of this set
	 */
	public Set getDistinctAttributes(AttributeScope scope) {
		return getDistinctAttributes(scope, networks);
	}

	/**
	 * @return a treeset of all attributes in any of the containers in this set
	 */
	public static Set getDistinctAttributes(AttributeScope scope, Collection networks) {
		List managers = getAttributeManagers(scope, networks);
		Set result = new TreeSet();
		if (managers.isEmpty()) {
			return result;
		}

		for (Iterator i = managers.iterator(); i.hasNext();) {
			AttributeStructureManager attrMan = (AttributeStructureManager) i.next();
			for (AttributeStructure attr : (Set<AttributeStructure>) attrMan.getAttributes()) {
				result.add(attr.getName());
			}
		}
		return result;
	}

	/**
	 * Returns one manager per network, in the collection's iteration order. A scope without a case
	 * here throws.
	 */
	private static List getAttributeManagers(AttributeScope scope, Collection networks) {
		final List attrs = new LinkedList();
		switch (scope) {
			case NODE:
				for (Network net : (Collection<Network>) networks) {
					attrs.add(net.getNodeAttributeManager());
				}
				break;
			case EDGE:
				for (Network net : (Collection<Network>) networks) {
					attrs.add(net.getEdgeAttributeManager());
				}
				break;
			case DYAD:
				for (Network net : (Collection<Network>) networks) {
					attrs.add(net.getDyadAttributeManager());
				}
				break;
			case NETWORK:
				for (Network net : (Collection<Network>) networks) {
					attrs.add(net.getNetworkAttributeManager());
				}
				break;
			default:
				throw new UnsupportedOperationException();
		}
		return attrs;
	}

	/**
	 * @return the unique values in the given attribute for a given network, or null if the attribute is missing,
	 *         has another type or its values are not unique
	 * @param net
	 *            the network to check
	 * @param attr
	 *            the name of the node attribute
	 * @param requiredType
	 *            the required type of the node attribute, or null for any type
	 */
	public static Set getUniqueNodeAttributeValues(Network net, String attr, AttributeType requiredType) {
		AttributeManager attrMan = net.getNodeAttributeManager();
		if (!attrMan.isAttribute(attr)) {
			return null;
		}

		AttributeInterface nodeAttr = (AttributeInterface) attrMan.getAttribute(attr);
		if (requiredType != null && !nodeAttr.getType().equals(requiredType)) {
			return null;
		}
		Set values = new HashSet();

		// Returns null at the first repeated value. Two nodes whose values are both null also
		// count as a repeat. A network without nodes yields an empty set, not null.
		for (x nc = net.getGraph2D().nodes(); nc.ok(); nc.next()) {
			Object value = nodeAttr.get(nc.node());
			if (values.contains(value)) {
				return null;
			}
			values.add(value);
		}
		return values;
	}

	/**
	 * @return the defined values in the given attribute for the networks of this set. If the attribute is not
	 *         available in one of the networks, <code>null</code> is returned.
	 */
	public Set getDistinctAttributeValues(AttributeFactory factory, boolean sortNumeric) {
		return getDistinctAttributeValues(factory, sortNumeric, getNetworks());
	}

	/**
	 * @return the values in the given attribute for the given networks, or <code>null</code> if the attribute is
	 *         not available in one of them
	 * @param factory
	 *            provides the attribute of each network
	 * @param nets
	 *            the networks to check
	 */
	public static Set getDistinctAttributeValues(AttributeFactory factory, boolean sortNumeric, Collection nets) {
		HashSet values = new HashSet();
		for (Network net : (Collection<Network>) nets) {
			AttributeStructure attrStruct = factory.getAttribute(net);
			if (attrStruct != null) {
				values.addAll(attrStruct.getDistinctValues(sortNumeric));
			} else {
				return null;
			}
		}
		return values;
	}

	/**
	 * Checks if the given node attribute is of the given type and the attribute values are unique on the given network.
	 * 
	 * @param net
	 *            the net to check
	 * @param attr
	 *            the name of the node attribute
	 * @param requiredType
	 *            the required type of the node attribute, or null for any type
	 */
	protected static boolean checkUnique(Network net, String attr, AttributeType requiredType) {
		return getUniqueNodeAttributeValues(net, attr, requiredType) != null;
	}

	/**
	 * Both listener types share this list and are told apart by their class key. getListeners
	 * returns an array, so listeners added or removed while events are being fired do not disturb
	 * the loop.
	 */
	protected final EventListenerList listeners = new EventListenerList();

	public void addNetworkSetEventListener(NetworkSetEventListener lis) {
		listeners.add(NetworkSetEventListener.class, lis);
	}

	public void removeNetworkSetEventListener(NetworkSetEventListener lis) {
		listeners.remove(NetworkSetEventListener.class, lis);
	}

	/**
	 * Re-fires an event from a member network, with this set added as the first argument.
	 */
	public void attributeStructureChanged(Network source, AttributeScope scope) {
		NetworkSetEventListener[] lisd = (NetworkSetEventListener[]) listeners
				.getListeners(NetworkSetEventListener.class);
		for (NetworkSetEventListener lis : lisd) {
			lis.attributeStructureChanged(this, source, scope);
		}
	}

	public void attributeValuesChanged(Network source, AttributeScope scope, String attributeName) {
		NetworkSetEventListener[] lisd = (NetworkSetEventListener[]) listeners
				.getListeners(NetworkSetEventListener.class);
		for (NetworkSetEventListener lis : lisd) {
			lis.attributeValuesChanged(this, source, scope, attributeName);
		}
	}

	public void selectionChanged(Network source, AttributeScope scope) {
		NetworkSetEventListener[] lisd = (NetworkSetEventListener[]) listeners
				.getListeners(NetworkSetEventListener.class);
		for (NetworkSetEventListener lis : lisd) {
			lis.selectionChanged(this, source, scope);
		}
	}

	/**
	 * Item changes in member networks are not passed on to set listeners.
	 */
	public void itemsChanged(Network source, AttributeScope scope) {
		// do nothing
	}

	public void addNetworkCollectionListener(NetworkCollectionListener lis) {
		listeners.add(NetworkCollectionListener.class, lis);
	}

	public void removeNetworkCollectionListener(NetworkCollectionListener lis) {
		listeners.remove(NetworkCollectionListener.class, lis);
	}

	protected void fireListenersNetworkAdded(Network net) {
		NetworkCollectionListener[] lisd = (NetworkCollectionListener[]) listeners
				.getListeners(NetworkCollectionListener.class);
		for (NetworkCollectionListener lis : lisd) {
			lis.networkAdded(this, net);
		}
	}

	protected void fireListenersNetworkRemoved(Network net) {
		NetworkCollectionListener[] lisd = (NetworkCollectionListener[]) listeners
				.getListeners(NetworkCollectionListener.class);
		for (NetworkCollectionListener lis : lisd) {
			lis.networkRemoved(this, net);
		}
	}

	protected void fireListenersNameChanged() {
		NetworkCollectionListener[] lisd = (NetworkCollectionListener[]) listeners
				.getListeners(NetworkCollectionListener.class);
		for (NetworkCollectionListener lis : lisd) {
			lis.nameChanged(this);
		}
	}

	/**
	 * Flag to indicate whether this network set is based on a network collection
	 */
	public boolean isCollection() {
		return false;
	}

	/**
	 * Returns false for an empty set.
	 */
	public boolean hasSelection() {
		for (Network net : (List<Network>) networks) {
			if (net.hasSelection()) {
				return true;
			}

		}
		return false;
	}

	@Override
	public String toString() {
		// Returns null if no name was given.
		return getName();
	}

	@Deprecated
	public Set getDistinctNetworkAttributes() {
		return getDistinctAttributes(AttributeScope.NETWORK);
	}

	@Deprecated
	public static Set getDistinctNetworkAttributes(Collection networks) {
		return getDistinctAttributes(AttributeScope.NETWORK, networks);
	}

	@Deprecated
	public Set getCommonNetworkAttributes() {
		return getCommonAttributes(AttributeScope.NETWORK);
	}

	@Deprecated
	public static Set getCommonNetworkAttributes(Collection networks) {
		return getCommonAttributes(AttributeScope.NETWORK, networks);
	}

	@Deprecated
	public Set getCommonNodeAttributes() {
		return getCommonAttributes(AttributeScope.NODE);
	}

	@Deprecated
	public static Set getCommonNodeAttributes(Collection networks) {
		return getCommonAttributes(AttributeScope.NODE, networks);
	}

	@Deprecated
	public Set getCommonEdgeAttributes() {
		return getCommonAttributes(AttributeScope.EDGE);
	}

	@Deprecated
	public static Set getCommonEdgeAttributes(Collection networks) {
		return getCommonAttributes(AttributeScope.EDGE, networks);
	}

	@Deprecated
	public Set getCommonDyadAttributes() {
		return getCommonAttributes(AttributeScope.DYAD);
	}

	@Deprecated
	public static Set getCommonDyadAttributes(Collection networks) {
		return getCommonAttributes(AttributeScope.DYAD, networks);
	}

	/**
	 * @return the types the attribute of the factory's name and scope has in the networks of this
	 *         set that have it
	 */
	public Set getCommonTypes(AttributeFactory factory) {
		return getCommonProperties(factory, AttributeStructure::getType);
	}

	/** @return the descriptions of the attribute in the networks of this set */
	public Set getCommonDescriptions(AttributeFactory factory) {
		return getCommonProperties(factory, AttributeStructure::getDescription);
	}

	/** @return the default values (values of network attributes) in the networks of this set */
	public Set getCommonDefaultValues(AttributeFactory factory) {
		return getCommonProperties(factory, AttributeStructure::getDefaultValue);
	}

	private Set getCommonProperties(AttributeFactory factory,
			java.util.function.Function<AttributeStructure, Object> property) {
		Set result = new HashSet();
		for (Object m : getAttributeManagers(factory.getScope(), networks)) {
			AttributeStructure attr = ((AttributeStructureManager) m).getAttribute(factory.name);
			if (attr != null) {
				result.add(property.apply(attr));
			}
		}
		return result;
	}

	/**
	 * @return whether the attribute is the label attribute of every network of this set (only node
	 *         and link attributes are labels)
	 */
	public boolean hasCommonBooleanValue(AttributeFactory factory) {
		for (Object m : getAttributeManagers(factory.getScope(), networks)) {
			if (!(m instanceof AttributeManager)
					|| ((AttributeManager) m).getLabelAttribute() == null
					|| !factory.name.equals(((AttributeManager) m).getLabelAttribute().getName())) {
				return false;
			}
		}
		return !networks.isEmpty();
	}
}
