/*
 * Partitions the items of an attribute container into named groups keyed by each item's attribute
 * value, with each NetworkGroup holding one set for q items and one for d items. createGroups
 * starts an empty name-to-group map and hands it to mergeGroups, which can also be called on an
 * existing map to add more items to groups already there. Null values and NaN doubles both land in
 * the group named by the localized undefined-value string, other doubles are keyed by the shared
 * number format, and a list value puts the item into one group per list element.
 */
package de.caldenia.base;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Lang;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class NetworkGroup {
	private final HashSet nodes;
	private final HashSet edges;
	private String name;

	public NetworkGroup(String name) {
		this.name = name;
		nodes = new HashSet();
		edges = new HashSet();
	}
	
	/**
	 * Loops over each cursor until ok() reports false, adding the current element and then
	 * advancing with next().
	 */
	public NetworkGroup(String name, x contentNodes, e contentEdges) {
		this(name);
		while (contentNodes.ok()) {
			nodes.add(contentNodes.node());
			contentNodes.next();
		}
		while (contentEdges.ok()) {
			edges.add(contentEdges.edge());
			contentEdges.next();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String aName) {
		name = aName;
	}

	/**
	 * Returns the backing set itself, not a copy, so a caller's changes alter this group.
	 */
	public Set getEdges() {
		return edges;
	}

	public Set getNodes() {
		return nodes;
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public int getEdgeCount() {
		return edges.size();
	}

	/**
	 * Follows HashSet semantics and returns false when the item is already in the group.
	 */
	public boolean add(q node) {
		return nodes.add(node);
	}

	public boolean add(d edge) {
		return edges.add(edge);
	}

	public boolean removeNode(q node) {
		return nodes.remove(node);
	}

	public boolean removeEdge(d edge) {
		return edges.remove(edge);
	}

	public static HashMap createGroups(AttributeInterface attributeContainer) {
		HashMap groupsByName = new HashMap();
		mergeGroups(groupsByName,attributeContainer);
		return groupsByName;
		
	}
	
	public static void mergeGroups(HashMap groupsByName, AttributeInterface attributeContainer) {
		Iterator allItems = attributeContainer.getAllItems().iterator();

		while (allItems.hasNext()) {
			Object currItem = allItems.next();
			Object value = attributeContainer.get(currItem);

			// handle undefined values
			if (value == null) {
				// The substituted string is not a List or Double, so it takes the usual path and
				// its text becomes the key.
				value = Lang
						.getString("groupsPanel.table.undefinedValue");
			}

			// handle lists
			if (value instanceof List) {
				// The same item joins every group named by a list element, so one item can sit in
				// several groups.
				Iterator listValues = ((List) value).iterator();
				while (listValues.hasNext()) {
					Object listItem = listValues.next();
					if (!groupsByName.containsKey(listItem.toString())) {
						NetworkGroup aGroup = new NetworkGroup(listItem.toString());
						groupsByName.put(listItem.toString(), aGroup);
					}
					if(currItem instanceof q){
					  ((NetworkGroup) groupsByName.get(listItem.toString()))
						    .add((q) currItem);
					} else {
					  ((NetworkGroup) groupsByName.get(listItem.toString()))
					    .add((d) currItem);
					}

				}

			} else { // handle the usual case:
				String key = null;
				// A NaN gets the same key as a null value, so both share a single undefined group.
				if ((value instanceof Double) && (Double.isNaN(((Double) value).doubleValue()))) {
					key = Lang.getString("groupsPanel.table.undefinedValue");
				}
				else {
					// Doubles whose formatted text is identical share one group, even if the raw
					// values differ.
					if (value instanceof Double)
						key = ConfigurationManager.numberFormat.format(value);
					else
						key = value.toString();
				}
				if (!groupsByName.containsKey(key)) {
					NetworkGroup aGroup = new NetworkGroup(key);
					groupsByName.put(key, aGroup);
				}
				if(currItem instanceof q){
          ((NetworkGroup) groupsByName.get(key)).add((q) currItem);
        } else {
          ((NetworkGroup) groupsByName.get(key)).add((d) currItem);
        }

			}
		}

	}
}
