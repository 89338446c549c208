/*
 * Keeps one value per node or edge in the map field, read and written through getInternal and
 * setInternal, while item lists and the pre/post value events come from the owning
 * NodeEdgeAttributeManager. Bulk set checks the scope, then copies a value for every item inside
 * one pre/post event bracket. getDistinctValues gathers values over all items or over the
 * selection.
 */
package de.caldenia.attributes;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.h;

/**
 * Abstract class implementing functionality of
 * {@link AbstractAttribute} that is particular
 * to node and edge attributes.
 */
abstract class NodeEdgeAttribute extends AbstractAttribute
		implements AttributeInterface {

	protected final b map;

	private final NodeEdgeAttributeManager manager;

	public NodeEdgeAttribute(NodeEdgeAttributeManager mgr, b map, String name,
			AttributeType type, Object defaultValue,
			final AttributeScope scope) {
		super(mgr, name, type, defaultValue, scope);
		this.manager = mgr;
		this.map = map;
	}

	@Override
	public AttributeManager getManager() {
		// Returns the typed manager only while the superclass still reports one, so once the base
		// manager is null this attribute reports none as well.
		if (super.getManager() == null) {
			return null;
		}
		return manager;
	}

	@Override
	public List getAllItems() {
		return manager.getAllItems();
	}

	@Override
	public List getSelectedItems() {
		return manager.getSelectedItems();
	}

	/**
	 * @param values
	 *          a node map for node attributes or an edge map for edge attributes which provides
	 *          new values for this attribute.
	 */
	@Override
	public void set(b values) {
		if (scope == AttributeScope.NODE && !(values instanceof A_2)) {
			throw new IllegalArgumentException("This method requires a NodeMap.");
		}
		if (scope == AttributeScope.EDGE && !(values instanceof h)) {
			throw new IllegalArgumentException("This method requires an EdgeMap.");
		}
		// The finally block pairs each pre event with a post event even when a single set call
		// throws, so listeners batching on these events see a closed bracket.
		manager.fireAttributeValuePreEvent();
		try {
			for (Object element : getAllItems()) {
				set(element, values.get(element));
			}
		} finally {
			manager.fireAttributeValuePostEvent();
		}

	}

	@Override
	public String getString(Object element, String defaultValue) {
		return (String) get(element, AttributeType.Text);
	}

	@Override
	public Object get(Object element, Object defaultValue) {
		return get(element);
	}
	
	@Override
	public boolean getBool(Object element, boolean defaultValue) {
		return (Boolean) get(element, AttributeType.Binary);
	}

	@Override
	public double getDouble(Object element, double defaultValue) {
		return (Double) get(element, AttributeType.Decimal);
	}

	@Override
	public int getInt(Object element, int defaultValue) {
		// Falls back to defaultValue only when Helper4Attributes.convertToInteger returns null.
		Integer result = Helper4Attributes.convertToInteger(get(element));
		return result == null ? defaultValue : result;
	}

	@Override
	public b getDataMap() {
		return new AttributeDataMap(this);
	}

	@Override
	public Set getDistinctValues(boolean selected) {
		Set set = new HashSet();
		List items;
		if (selected) { // use the selected items; if none are selected, use all items instead
			items =  manager.getSelectedItems();
			if (items.isEmpty()) {
				// reset to all items
				items = getAllItems();
			}
		} else {
			items = getAllItems();
		}
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			// Equal values collapse in the HashSet, so three nodes holding 3, 3 and 5 yield two
			// entries; a null value is kept as one element.
			set.add(get(iter.next()));
		}
		return set;
	}

	protected abstract void disposeMap(b map);

	@Override
	protected void disposeMap() {
		disposeMap(map);
	}

	@Override
	protected Object getInternal(Object element) {
		return map.get(element);
	}

	@Override
	protected void setInternal(Object element, Object value) {
		map.set(element, value);
	}

}
