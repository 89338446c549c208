/*
 * Provides a table with one column per attribute name, sorted with AttributeNameComparator, and
 * one row per graph item of the network in the given scope. Rows cover either all nodes or edges,
 * or only the selected ones. update must be called to fill the model; until then it has no rows
 * and no columns. Each cell is a new DisplayableAttributeValue pairing the column's attribute with
 * the row's item. Edits are converted to the attribute's type and written between the manager's
 * pre and post events.
 */
package de.caldenia.attributes.gui.edit;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeNameComparator;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.selection.gui.DisplayableAttributeValue;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.C;

public class ShowAndEditModel extends AbstractTableModel {

	private static final String[] NO_ATTRIBUTES = new String[] {};
	private final Object[] NO_ITEMS = new Object[] {};
	private final AttributeScope scope;
	private String[] attributes = NO_ATTRIBUTES;
	private Object[] items = NO_ITEMS;
	private Network network;

	public ShowAndEditModel(AttributeScope scope) {
		this.scope = scope;
	}

	public void update(Collection attributes, Network network, boolean columnsChanged, boolean useSelection) {
		this.network = network;
		if (attributes != null) {
			// The collection's elements must be Strings, or toArray throws; sorting this fresh
			// array leaves the caller's collection untouched.
			String[] array = (String[])attributes.toArray(NO_ATTRIBUTES);
			Arrays.sort(array, new AttributeNameComparator());
			this.attributes = array;
		} else {
			this.attributes = NO_ATTRIBUTES;
		}
		// Rows are rebuilt on every update, even when only the columns changed.
		setItems(getItems(useSelection));
		// A structure change makes the table rebuild its columns; a data change keeps the existing
		// columns and only repaints the cells.
		if (columnsChanged) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	/**
	 * Returns null without a network, which leaves the model with zero rows; a scope other than
	 * NODE or EDGE throws.
	 */
	private C getItems(boolean useSelection) {
		if (network == null) {
			return null;
		}
		bt network = this.network.getGraph2D();
		switch (scope) {
			case NODE:
				return useSelection ? network.selectedNodes() : network.nodes();
			case EDGE:
				return useSelection ? network.selectedEdges() : network.edges();
			default:
				throw new IllegalArgumentException("" + scope);
		}
	}

	private void setItems(C icol) {
		if (icol == null) {
			items = NO_ITEMS;
			return;
		}
		// Takes a snapshot: the array is sized by size() and filled while ok() holds. Later
		// changes to the graph or the selection show up only after the next update.
		Object[] items = new Object[icol.size()];
		int c = 0;
		while (icol.ok()) {
			items[c++] = icol.current();
			icol.next();
		}
		this.items = items;
	}


	public int getColumnCount() {
		return attributes.length;
	}

	public String getColumnName(int column) {
		if (column >= attributes.length) {
			return null;
		}
		return attributes[column];
	}

	public int getRowCount() {
		return items.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		AttributeInterface attribute = getAttribute(columnIndex);
		if (attribute == null) {
			return null;
		}
		Object item = getGraphItem(rowIndex);
		if (item == null) {
			return null;
		}
		return new DisplayableAttributeValue(attribute, item);
	}

	public void setValueAt(Object value, int rowIndex,
			int columnIndex) {
		AttributeInterface attribute = getAttribute(columnIndex);
		if (attribute == null) {
			return;
		}
		Object item = getGraphItem(rowIndex);
		if (item == null) {
			return;
		}
		Object valueToSet = Helper4Attributes.convertTo(attribute.getType(), value);
		// A non-null value that converts to null is dropped without writing. A null value, which
		// the editor returns after NA, is always passed to set.
		if (value == null || valueToSet != null) {
			attribute.getManager().fireAttributeValuePreEvent();
			try {
				attribute.set(item, valueToSet);
			} finally {
				attribute.getManager().fireAttributeValuePostEvent();
			}
		}
	}

	/**
	 * The attribute is looked up by column name on every call; this yields null past the last
	 * column or without a network.
	 */
	private AttributeInterface getAttribute(int columnIndex) {
		if (columnIndex >= attributes.length) {
			return null;
		}
		if (network == null) {
			return null;
		}
		return (AttributeInterface) AttributeFactory
				.getAttributeManager(network, scope).getAttribute(
						attributes[columnIndex]);
	}

	private Object getGraphItem(int rowIndex) {
		if (rowIndex >= items.length) {
			return null;
		}
		return items[rowIndex];
	}

	public Class getColumnClass(int columnIndex) {
		return DisplayableAttributeValue.class;
	}

	/**
	 * Only cells whose attribute resolves and reports isWriteable can be edited.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		AttributeInterface attribute = getAttribute(columnIndex);
		if (attribute == null) {
			return false;
		} else {
			return attribute.isWriteable();
		}
	}
}
