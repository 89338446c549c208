package de.caldenia.attributes.gui;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.DefaultAttributeFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that allows viewing and editing attribute configuration of a
 * network.
 */
final class AttributeConfigTableModel extends AbstractTableModel {
	/** Number of columns of the table. */
	final int NUM_COLUMNS;
	/** Denotes the index of the column for deleting an attribute. */
	final int DELETE_COLUMN;
	/** Denotes the index of the column for editing an attribute description. */
	final int DESCRIPTION_COLUMN;
	/** Denotes the index of the column for default attribute values. */
	final int DEFAULT_COLUMN;
	/** Denotes the index of the column for attribute types. */
	final int TYPE_COLUMN;
	/** Denotes the index of the column for attribute names. */
	final int NAME_COLUMN;
	/** Denotes the index of the column for the attribute label indicator. */
	final int LABEL_COLUMN;

	/**
	 * Scope of this table. Controls the number of columns (dyad and network
	 * attributes do not have a label column) and the header of the default
	 * column.
	 */
	private final AttributeScope scope;

	/** Default attribute name. */
	private static final String NEW_ATTRIBUTE_NAME = "new attribute";

	/** Default attribute type (used only when a new attribute is created). */
	static final AttributeType NEW_ATTRIBUTE_TYPE = AttributeType.Text;

	/** operation that does nothing. */
	private static final AttributeConfigOperation NOP = new AttributeConfigOperation(
			false, null, null, null, null, null, null, false);

	/** Reference to the enclosing item. */
	private final AttributeConfigOptionItem optionItem;

	/**
	 * Creates a new table model.
	 * 
	 * @param optionItem reference to the enclosing option item
	 * @param scope table subject
	 */
	public AttributeConfigTableModel(final AttributeConfigOptionItem optionItem,
			final AttributeScope scope) {
		this.optionItem = optionItem;
		this.scope = scope;

		// adapt the table to the scope
		final int labelNumOffsetReduction;
		// DYAD and NETWORK tables drop the label column by shifting every index down by one, so
		// LABEL_COLUMN becomes -1 and no real column matches it. Any other scope is rejected.
		switch (scope) {
		case NODE:
		case EDGE:
			labelNumOffsetReduction = 0;
			break;
		case DYAD:
		case NETWORK:
			labelNumOffsetReduction = 1;
			break;
		default:
			throw new IllegalArgumentException();
		}

		// adapt positions of the columns
		// values are set from right to left
		NUM_COLUMNS = 6 - labelNumOffsetReduction;
		// Example with a reduction of 1: NUM_COLUMNS 5, DELETE 4, DESCRIPTION 3, DEFAULT 2, TYPE
		// 1, NAME 0, LABEL -1. With 0 the columns run from LABEL 0 to DELETE 5.
		DELETE_COLUMN = 5 - labelNumOffsetReduction;
		DESCRIPTION_COLUMN = 4 - labelNumOffsetReduction;
		DEFAULT_COLUMN = 3 - labelNumOffsetReduction;
		TYPE_COLUMN = 2 - labelNumOffsetReduction;
		NAME_COLUMN = 1 - labelNumOffsetReduction;
		LABEL_COLUMN = 0 - labelNumOffsetReduction;
	}

	/** current attributes' configuration. */
	private final ArrayList options = new ArrayList();

	/**
	 * Updates the attribute model. In particular, this creates one row for each
	 * attribute that is common to all networks.
	 * 
	 * @param networks the networks to examine
	 */
	public void update(final NetworkSet networks) {
		options.clear();

		final List commonAttributes = new ArrayList(networks
				.getCommonAttributes(optionItem.attributeScope));
		// Rows appear in alphabetical order of attribute name.
		Collections.sort(commonAttributes);

		for (final Iterator iter = commonAttributes.iterator(); iter.hasNext();) {
			final String name = (String) iter.next();

			final AttributeFactory factory = getAttributeFactory(name, networks);

			final AttributeOperation row = new AttributeOperation(factory,
					networks);
			options.add(row);
		}

		// The options changed, so the cached occupied names are rebuilt on next use.
		occupiedNames = null;
		fireTableDataChanged();
	}

	/**
	 * Adds an options item for creating a new attribute.
	 */
	public void createAttribute() {
		options.add(new AttributeOperation());
		occupiedNames = null;
		fireTableDataChanged();
	}

	// infer correct attribute factory from the network using the right
	// attribute manager
	private AttributeFactory getAttributeFactory(final String name,
			final NetworkSet networks) {
		// The type is read from the first network only.
		final AttributeStructure attStructure = AttributeFactory
				.getAttributeManager(networks.getNetwork(0),
						optionItem.attributeScope).getAttribute(name);
		if (attStructure == null)
			return null;
		final AttributeType type = attStructure.getType();
		return new DefaultAttributeFactory(name, type, optionItem.attributeScope);
	}

	@Override
	public int getRowCount() {
		return options.size();
	}

	@Override
	public int getColumnCount() {
		return NUM_COLUMNS;
	}

	@Override
	public String getColumnName(final int column) {

		if (column == LABEL_COLUMN) {
			return "label";
		} else if (column == NAME_COLUMN) {
			return "name";
		} else if (column == TYPE_COLUMN) {
			return "type";
		} else if (column == DEFAULT_COLUMN) {
			// A network attribute holds a single value, hence the different header.
			if (scope == AttributeScope.NETWORK) {
				return "value";
			}
			return "default";

		} else if (column == DESCRIPTION_COLUMN) {
			return "description";
		} else if (column == DELETE_COLUMN) {
			return "delete";
		}
		return null;
	}

	/** prevents editing cell of missing attributes. */
	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		final AttributeOperation row = getAttribute(rowIndex);
		if (row == null) {
			// obsolete row
			return false;
		}
		// For a row marked for deletion only the delete flag stays editable, and this check runs
		// before the label column is considered.
		if ((Boolean) row.isDelete.getValue()) {
			// attribute will be deleted, only the delete flag stays editable
			return columnIndex == DELETE_COLUMN;
		}

		// the label indicator is always editable
		if (columnIndex == LABEL_COLUMN) {
			return true;
		}

		if (!row.attributeWriteable) {
			// attribute is not writeable
			return false;
		}

		return true;
	}

	/**
	 * @return the row at the given index, or null if there is no such row
	 */
	AttributeOperation getAttribute(final int rowIndex) {
		// Only the upper bound is checked. Indices past the end yield null for rows the view still
		// shows after options shrank.
		if (rowIndex < options.size()) {
			return (AttributeOperation) options.get(rowIndex);
		}
		return null;
	}

	@Override
	public AttributeProperty getValueAt(final int rowIndex, final int columnIndex) {
		final AttributeOperation row = getAttribute(rowIndex);
		if (row == null) {
			// obsolete row
			return null;
		}

		if (columnIndex == LABEL_COLUMN)
			return row.isLabel;
		else if (columnIndex == NAME_COLUMN)
			return row.name;
		else if (columnIndex == TYPE_COLUMN)
			return row.type;
		else if (columnIndex == DEFAULT_COLUMN)
			return row.defaultValue;
		else if (columnIndex == DESCRIPTION_COLUMN)
			return row.description;
		else if (columnIndex == DELETE_COLUMN)
			return row.isDelete;

		return null;
	}

	@Override
	public void setValueAt(final Object value, final int rowIndex,
			final int columnIndex) {
		final AttributeProperty property = getValueAt(rowIndex, columnIndex);
		final AttributeOperation op = getAttribute(rowIndex);
		if (columnIndex == DEFAULT_COLUMN) {
			// Default values are stored converted to the row's current type.
			property.setValue(Helper4Attributes.convertTo(
					(AttributeType) op.type.getValue(), value));
		} else {
			property.setValue(value);
		}

		if (columnIndex == LABEL_COLUMN && Boolean.TRUE.equals(value)) {
			// At most one row may be the label, so selecting one clears the flag on all others.
			clearLabelsForAllExcept(rowIndex);
		}

		if (columnIndex == DELETE_COLUMN) {
			// Any edit of the delete cell clears this row's label flag if it was set, or set on
			// only some of the networks.
			if (op.isLabel.multiple || ((Boolean) op.isLabel.getValue())) {
				// already selected? deselect if deleted.
				op.isLabel.newValue = false;
			}
		}

		// try to preserve information if type value was changed
		if (columnIndex == TYPE_COLUMN) {
			// Convert the current default to the newly chosen type. If it cannot be converted,
			// fall back to that type's trivial value.
			final Object convertedValue = Helper4Attributes.convertTo(
					(AttributeType) op.type.getValue(), op.defaultValue
							.getValue());
			op.defaultValue.newValue = convertedValue != null ? convertedValue
					: ((AttributeType) op.type.getValue()).getTrivialValue();
		}

		occupiedNames = null;
		fireTableDataChanged();
	}

	/**
	 * Helper function that clears the label indicator of all rows but one.
	 * 
	 * @param rowIndex the indicator row to preserve
	 */
	private void clearLabelsForAllExcept(final int rowIndex) {
		for (int i = 0; i < options.size(); i++) {
			final AttributeOperation op = getAttribute(i);
			// A label that is mixed across networks counts as possibly checked and triggers a
			// refresh.
			final boolean checked = (Boolean) op.isLabel.getValue()
					|| op.isLabel.multiple;

			if (i != rowIndex) {
				// unselect all other labels
				op.isLabel.newValue = false;
			}

			// update if it could have been a label
			if (checked) {
				fireTableDataChanged();
			}
		} // for
	}

	/**
	 * Initializes the table with a new set of operations. Disregards changes made
	 * to the current configuration for common attributes. Create (and clones
	 * thereof) were disregarded as well.
	 * 
	 * possible improvement: Preserve changes.
	 * 
	 * @param newOptions the new set of options
	 */
	void setConfig(final List newOptions) {
		// Existing rows are matched by their name before renaming. With duplicate old names the
		// later operation wins.
		final Map lookup = new HashMap();
		final ArrayList creations = new ArrayList();
		for (final Iterator iter = newOptions.iterator(); iter.hasNext();) {
			final AttributeConfigOperation op = (AttributeConfigOperation) iter.next();
			if (op.create) {
				creations.add(op);
			} else {
				lookup.put(op.oldName, op);
			}
		}

		// remove creations from table model
		for (final Iterator iter = options.iterator(); iter.hasNext();) {
			final AttributeOperation opitem = (AttributeOperation) iter.next();
			if (opitem.create) {
				iter.remove();
			}
		}

		// reset all other entries
		for (final Iterator iter = options.iterator(); iter.hasNext();) {
			final AttributeOperation opitem = (AttributeOperation) iter.next();
			final AttributeConfigOperation op = (AttributeConfigOperation) lookup
					.get(opitem.name.oldValue);

			if (op != null) {
				opitem.setFrom(op);
			} else {
				opitem.setFrom(NOP);
			}
		}

		// generate new operations
		for (final Iterator iter = creations.iterator(); iter.hasNext();) {
			final AttributeConfigOperation op = (AttributeConfigOperation) iter.next();
			final AttributeOperation item = new AttributeOperation();
			item.setFrom(op);
			options.add(item);
		}

		// Only the first row flagged as label keeps the flag; every other row is cleared.
		for (int i = 0; i < options.size(); i++) {
			final AttributeOperation op = getAttribute(i);

			if (!((Boolean) op.isLabel.getValue()).booleanValue())
				continue;

			clearLabelsForAllExcept(i);
			break;
		}

		occupiedNames = null;
		fireTableDataChanged();
	}

	/**
	 * @return the set of operations that have to be performed.
	 */
	List getConfig() {
		// Commit the table first so a cell still being edited is part of the result.
		optionItem.commitTable();
		final ArrayList result = new ArrayList(options.size());
		for (final Iterator iter = options.iterator(); iter.hasNext();) {
			final AttributeOperation op = (AttributeOperation) iter.next();
			// Unchanged rows produce no operation.
			if (op.isNOP())
				continue;
			// A new attribute takes name, type and default as shown, an alteration only the
			// changed properties (null for no change).
			final boolean all = op.create;
			result.add(new AttributeConfigOperation(op.create,
					(String) op.name.oldValue, (String) (all ? op.name.getValue() : op.name.newValue),
					(AttributeType) (all ? op.type.getValue() : op.type.newValue), (String) op.description.newValue,
					all ? op.defaultValue.getValue() : op.defaultValue.newValue, (Boolean) op.isLabel.newValue,
					((Boolean) op.isDelete.getValue()).booleanValue()));
		}
		return result;
	}

	/**
	 * @return whether this table contains attributes that are subject of a change.
	 */
	boolean containsPendingChanges() {
		for (final Iterator iter = options.iterator(); iter.hasNext();) {
			final AttributeOperation op = (AttributeOperation) iter.next();
			if (!op.isNOP())
				return true;
		}
		return false;
	}

	/**
	 * Cached list of occupied attribute names (including new and names of
	 * obsolete attributes).
	 */
	private List occupiedNames;

	private List getOccupiedNames() {
		if (occupiedNames == null) {
			// Each row contributes at most two names, its current and its old one.
			occupiedNames = new ArrayList(2 * options.size());
			for (final Iterator iter = options.iterator(); iter.hasNext();) {
				final AttributeOperation op = (AttributeOperation) iter.next();
				occupiedNames.addAll(op.getOccupiedNames());
			}
		}
		// This returns a copy because isConflicting removes from it, and the cached list must stay
		// intact.
		return new ArrayList(occupiedNames);
	}

	/**
	 * Determines whether a name is conflicting with all current entries (beware of
	 * renamings!).
	 * 
	 * @param name the name to check
	 * @return whether the name is occupied more than once
	 */
	protected boolean isConflicting(final String name) {
		final List names = getOccupiedNames();
		names.remove(name);
		// After one occurrence is removed, the name is still present only if it was listed at
		// least twice. For [a, b, a], checking a gives true and checking b gives false.
		return names.contains(name);
	}

	/**
	 * Checks whether the pending operations cause no name conflict.
	 * 
	 * @param cell the edited cell
	 * @param networks the networks involved
	 * @return whether no name conflict occurs
	 */
	boolean canApply(final NetworkSet networks, final AttributeProperty cell) {
		for (final Iterator iter = options.iterator(); iter.hasNext();) {
			final AttributeOperation op = (AttributeOperation) iter.next();
			if (op.isNOP())
				continue;
			// Only changed rows are checked, but unchanged rows still occupy their names through
			// getOccupiedNames.
			if (isConflicting((String) op.name.getValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Representation of an attribute.
	 */
	class AttributeOperation {
		AttributeConfigTableModel.AttributeProperty type;
		AttributeConfigTableModel.AttributeProperty description;
		AttributeConfigTableModel.AttributeProperty name;
		AttributeConfigTableModel.AttributeProperty defaultValue;

		AttributeConfigTableModel.AttributeProperty isDelete;

		AttributeConfigTableModel.AttributeProperty isLabel;

		boolean create;
		boolean attributeWriteable = true;

		/**
		 * Creates a new operation item.
		 * 
		 * @param factory the factory of the represented attribute
		 */
		public AttributeOperation(final AttributeFactory factory,
				final NetworkSet networks) {
			type = new AttributeProperty(networks.getCommonTypes(factory));
			description = new AttributeProperty(networks.getCommonDescriptions(factory));
			// Wrapping the name in a set selects the Set constructor, which gives a single old
			// value with multiple false.
			name = new AttributeProperty(new HashSet(Collections
					.singleton(factory.name)));
			defaultValue = new AttributeProperty(networks.getCommonDefaultValues(factory));
			isLabel = new AttributeProperty(Boolean.valueOf(networks.hasCommonBooleanValue(factory)));
			isDelete = new AttributeProperty(Boolean.valueOf(false));
		}

		/**
		 * Creates a new operation.
		 */
		public AttributeOperation() {
			// A new row stays a no-op until one of its properties is edited, so getConfig skips an
			// untouched one.
			create = true;
			name = new AttributeProperty(NEW_ATTRIBUTE_NAME);
			type = new AttributeProperty(NEW_ATTRIBUTE_TYPE);
			defaultValue = new AttributeProperty(NEW_ATTRIBUTE_TYPE
					.getTrivialValue());
			description = new AttributeProperty("");
			isLabel = new AttributeProperty(Boolean.valueOf(false));
			isDelete = new AttributeProperty(Boolean.valueOf(false));
		}

		/**
		 * Initializes properties from an attribute configuration operation.
		 * 
		 * @param op the operation to import
		 */
		public void setFrom(final AttributeConfigOperation op) {
			type.newValue = op.type;

			description.newValue = op.description;
			name.newValue = op.name;
			defaultValue.newValue = op.defaultValue;

			isLabel.newValue = op.isLabel;
			isDelete.newValue = Boolean.valueOf(op.isDelete);

			create = op.create;
		}

		/**
		 * Computes the set of names that are used by this operation.
		 * 
		 * @return the set of occupied names
		 */
		public List getOccupiedNames() {
			// A row reserves its current name unless it is marked for deletion. Once it has any
			// change it also reserves its old name (once, if it keeps that name), so renaming away
			// from a name does not free that name for another row in the same apply.
			final List result = new ArrayList();

			if (isDelete.getValue().equals(Boolean.FALSE)) {
				result.add(name.getValue());
			}

			if (!isNOP() && !result.contains(name.oldValue)) {
				result.add(name.oldValue);
			}
			return result;
		}

		/**
		 * @return whether there is no change associated with this operation
		 */
		boolean isNOP() {
			// The row is a no-op only if none of its six properties changed.
			boolean result = true;
			result &= !type.isChange();
			result &= !description.isChange();
			result &= !name.isChange();
			result &= !defaultValue.isChange();
			result &= !isDelete.isChange();
			result &= !isLabel.isChange();
			return result;
		}
	}

	/**
	 * Helper class for dealing with multiple properties.
	 * Combines the old value with a new value.
	 */
	static class AttributeProperty {
		/** old value (one of them, if there are multiple). */
		final Object oldValue;

		/** new value, may be unitialized. */
		Object newValue;

		/** whether there are multiple values. */
		final boolean multiple;

		// create AttributeProperty initialy from selected Networks
		private AttributeProperty(final Set oldValues) {
			// This throws on an empty set. With several distinct values across networks, oldValue
			// is an arbitrary one of them and multiple is true.
			this.oldValue = oldValues.iterator().next();
			this.multiple = oldValues.size() != 1;
		}

		// create AttributeProperty initialy for creation of new Attribute
		private AttributeProperty(final Object oldValue) {
			this.oldValue = oldValue;
			this.multiple = false;
		}

		/**
		 * A new value equal to the old one, or no new value at all, counts as unchanged. Setting a
		 * cell back to its original value therefore clears the change.
		 */
		boolean isChange() {
			// oldValue may be null
			if (oldValue != null && oldValue.equals(newValue)) {
				return false;
			}
			return newValue != null;
		}

		/**
		 * @return the value according to old value and new value notation
		 */
		Object getValue() {
			if (isChange())
				return newValue;
			return oldValue;
		}

		void setValue(final Object value) {
			// Null never overwrites a pending value, so this method cannot return a property to
			// the no-new-value state.
			if (value == null) return;
			newValue = value;
		}

		@Override
		public String toString() {
			if (isChange()) {
				return newValue + " (change)";
			} else if (multiple) {
				return oldValue + " (multi)";
			} else {
				return oldValue + " (keep)";
			}
		}
	}
}
