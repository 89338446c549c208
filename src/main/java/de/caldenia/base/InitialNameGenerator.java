/*
 * Listens for graph events and gives new nodes and edges an "id" number one above the highest id
 * already present. Events with codes 12 and 13, marked as pre and post events, are counted. While
 * that count is above zero, creation events (codes 0 and 1) only set flags, and ids are assigned
 * once the count falls back to zero. createAttributes makes sure the attribute exists on both
 * attribute managers.
 */
package de.caldenia.base;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.l;
import org.calderio.graphml.h.o;

/**
 * Listen for adding of nodes/edges to assign a default id.
 * 
 */
class InitialNameGenerator implements o {

	private final Network network;
	/**
	 * Number of pre events not yet matched by a post event.
	 */
	private int preEvents;
	private boolean haveNewNodes;
	private boolean haveNewEdges;

	public InitialNameGenerator(Network n) {
		this.network = n;
		
	}

	@Override
	public void onGraphEvent(l e) {
		// Codes other than the four handled below are ignored.
		switch (e.a()) {
		// pre event
		case 12:
			preEvents++;
			break;
		// post event
		case 13:
			preEvents--;
			if (preEvents == 0) {
				// Flags collected during the bracket are handled here in a single pass.
				assignIDs();
			}
			break;
		// node creation
		case 0:
			haveNewNodes = true;
			if (preEvents == 0) {
				assignIDs();
			}
			break;
		// edge creation
		case 1:
			haveNewEdges = true;
			if (preEvents == 0) {
				assignIDs();
			}
			break;
		}
	}

	private final void assignIDs() {
		if (haveNewNodes) {
			assignIDs(network.getNodeAttributeManager());
		}
		// Each flag is reset even when the other kind was the only one that was new.
		haveNewNodes = false;
		if (haveNewEdges) {
			assignIDs(network.getEdgeAttributeManager());
		}
		haveNewEdges = false;
	}

	private final void assignIDs(AttributeManager am) {
		AttributeInterface id = getNameAttribute(am);
		ArrayList emptyIDs = new ArrayList();
		// Starts at 0, so when no item has an id yet the first assigned id is 1.
		int maxID = 0;
		if (!id.isList()) {
			for (Object o : id.getItemsIterator()) {
				if (!id.isDefault(o)) {
					int ID = id.getInt(o);
					if (ID > maxID) {
						maxID = ID;
					}
				} else {
					emptyIDs.add(o);
				}
			}
		} else {
			// For list-valued ids the maximum is taken over every integer in every list.
			for (Object o : id.getItemsIterator()) {
				if (!id.isDefault(o)) {
					List<Integer> list = (List<Integer>) id.get(o,AttributeType.IntegerList);
					for(int ID : list){
						if (ID > maxID) {
							maxID = ID;
						}
					}
				} else {
					emptyIDs.add(o);
				}
			}
		}

		// Example: existing ids 3 and 7 and two items without an id give those items 8 and 9, in
		// iteration order.
		for (Object o : emptyIDs) {
			maxID++;
			// assign "incremented max" id to items without id
			id.setInt(o, maxID);
		}
	}

	private AttributeInterface getNameAttribute(AttributeManager am) {
		// The attribute is created only when missing, so repeated calls return the same attribute.
		if (!am.isAttribute("id")) {
			am.createAttribute("id", AttributeType.Text);
		}
		return (AttributeInterface) am.getAttribute("id");
	}

	void createAttributes() {
		getNameAttribute(network.getNodeAttributeManager());
		getNameAttribute(network.getEdgeAttributeManager());
	}
}
