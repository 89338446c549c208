/*
 * Presents a dyad attribute as a square table with one row and one column per node, plus a first
 * column holding the row labels. setAttribute collects either all nodes or only the selected ones
 * from the network's graph, sorts them by the label attribute and fires a structure change. After
 * that, each cell reads and writes the attribute for the pair of its row node and column node.
 * With a null attribute, nodes is null and the table has no rows and no columns.
 */
package de.caldenia.attributes.gui.edit;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.base.Network;
import de.caldenia.selection.gui.DisplayableAttributeValue;
import de.caldenia.selection.gui.NullableNaturalComparator;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class DyadInspectorTableModel extends AbstractTableModel {

	private DyadAttribute attribute;
	private q[] nodes;
	/**
	 * Used both for sorting and for the row and column names. setAttribute clears it first, so a
	 * null attribute leaves every name at the default X.
	 */
	AttributeInterface label;
	private final LabelComparator labelComparator = new LabelComparator();

	public void setAttribute(DyadAttribute attribute,
			AttributeInterface displayablelabel, boolean respectSelection) {
		this.label = null;
		Object obj = null;

		this.attribute = attribute;

		// add node label values as column labels
		if (this.attribute != null) {
			Network network = this.attribute.getManager().getNetwork();
			this.label = displayablelabel;

			bt graph2D = network.getGraph2D();
			x c = respectSelection ? graph2D.selectedNodes() : graph2D
					.nodes();
			nodes = new q[c.size()];
			int i = 0;
			// Fills the array in the order the graph yields the nodes. The array size is taken
			// from size() before the loop starts.
			for (; c.ok(); i++) {
				nodes[i] = c.node();
				c.next();
			}

			// Sorting depends on label being assigned above, because LabelComparator reads it for
			// every node it compares.
			Arrays.sort(nodes, labelComparator);
		} else {
			nodes = null;
		}
		fireTableStructureChanged();
	}

	@Override
	public Class getColumnClass(int column) {
		if (column == 0) {
			return String.class;
		} else {
			return DisplayableAttributeValue.class;
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return false;
		} else {
			return attribute.isWriteable();
		}
	}

	public int getRowCount() {
		if (nodes == null) {
			return 0;
		} else {
			return nodes.length;
		}
	}

	public int getColumnCount() {
		if (nodes == null) {
			return 0;
		} else {
			// For example, 3 nodes give 3 rows and 4 columns: column 0 holds the labels and
			// columns 1 to 3 hold the nodes.
			return getRowCount() + 1;// plus one, because the first column is for
			// labels
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			// labels column
			return getColumnName(rowIndex + 1);
		}
		q n0 = nodes[rowIndex];
		// The column index is shifted by one because column 0 holds the labels.
		q n1 = nodes[columnIndex - 1];
		return new DisplayableAttributeValue(attribute, n0, n1);

	}

	public void setValueAt(Object aValue,int rowIndex,int columnIndex){
		if(!attribute.isWriteable()) return;
		q n0 = nodes[rowIndex];
		q n1 = nodes[columnIndex - 1];
		// The post event fires in finally, so it always pairs with the pre event even when set
		// throws.
		attribute.getManager().fireAttributeValuePreEvent();
		try{
			attribute.set(n0, n1, aValue);
		}finally{
			attribute.getManager().fireAttributeValuePostEvent();
		}
		
	}
	/**
	 * {@inheritDoc}.
	 */
	public String getColumnName(int columnIndex) {
		if (label == null) {
			// Without a label attribute, every header reads X, including the header of the label
			// column.
			return "X";
		}
		if (columnIndex == 0) {
			return label.getName();
		} else {
			String value = Helper4Attributes.convertToString(label
					.get(nodes[columnIndex - 1]));
			// A node whose label converts to null is shown as X.
			return value == null ? "X" : value;
		}
	}

	/**
	 * This comparator compares nodes by their label instead of the node ID.
	 * 
	 * 
	 */
	class LabelComparator implements Comparator {
		private final NullableNaturalComparator comparator;

		LabelComparator() {
			comparator = new NullableNaturalComparator();
		}

		public int compare(q n1, q n2) {
			Object label1 = label.get(n1);

			Object label2 = label.get(n2);

			// Null labels sort before all non-null labels.
			if (label1 == null && label2 == null) {
				return 0;
			} else if (label1 == null) {
				return -1;
			} else if (label2 == null) {
				return 1;
			}

			if (label1 instanceof Comparable && label2 instanceof Comparable) {
				Comparable c1 = (Comparable) label1;
				Comparable c2 = (Comparable) label2;
				return comparator.compare(c1, c2);
			}
			// Labels that are not both Comparable, such as a mix of types, are compared by their
			// string form.
			return comparator.compare(label1.toString(), label2.toString());
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compare((q) o1, (q) o2);
		}

	}

}
