/*
 * Shows a two-column Swing table that pairs each item of a network set with a value, and edits
 * every value through one shared option item. The inner TableModel keeps items and values in
 * parallel lists, which update rebuilds from getAllItems, and it tracks which items were
 * explicitly set. getValue and setValue first stop any running cell edit, then convert between
 * those lists and a Map from item to value. configureEditor is called with an item before the
 * shared editor handles that item.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.NetworkSetAwareCaldeniaOptionItem;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public abstract class TableOptionItem extends NetworkSetAwareCaldeniaOptionItem {
	public static final Dimension MINIMUM_TABLE_SIZE = new Dimension(200, 100);

	protected final CaldeniaOptionItem editor;

	protected final String treatmentLabel;

	protected final String itemLabel;

	protected final TableModel model;

	protected final AttributeTable table;

	protected final JPanel mainPanel;

	boolean committing;

	private final Object defaultValue;

	public TableOptionItem(Object defaultValue,
			String itemLabel, String treatmentLabel, CaldeniaOptionItem editor) {
		this.defaultValue = defaultValue;
		this.itemLabel = itemLabel;
		this.treatmentLabel = treatmentLabel;
		this.editor = editor;
		// During a cell edit, changes in the shared editor are reported as changes of this item,
		// except while commitEditor runs.
		editor.addValueChangeListener(new ValueChangeListener() {
			public void valueChanged(boolean fromAction) {
				if (table.getCellEditor() != null && !committing)
					fireListenersValueChanged(fromAction);
			}
		});
		model = new TableModel();
		table = new AttributeTable(model);
		table.setRowHeight(editor.getComponent().getPreferredSize().height);
		mainPanel = new JPanel(new GridBagLayout());
		JScrollPane sPane = new JScrollPane(table);
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.fill = GridBagConstraints.BOTH;
		constraint.weightx = 1;
		constraint.weighty = 1;
		mainPanel.add(sPane, constraint);
		table.setPreferredScrollableViewportSize(MINIMUM_TABLE_SIZE);
	}
	
	/**
	 * AttributeTable routes every cell here, whatever the column. The editor is reconfigured for
	 * the row's item on each call, so the returned cell editor reflects that row.
	 */
	final TableCellEditor getCellEditor(int row) {
		configureEditor(model.getItemAt(row));
		return editor.getCellEditor();
	}

	protected abstract List getAllItems(NetworkSet networkSet);

	public Map getValue() {
		commitEditor();
		return model.getConfig();
	}

	public boolean setValue(Map config) {
		commitEditor();
		return model.setConfig(config);
	}

	@Override
	public boolean hasValue(boolean mustBeNonNull) {
		// Each value is loaded into the shared editor and checked, so the editor ends up holding
		// the last checked value. The first rejected value fails the whole table, and an empty map
		// passes.
		if (!mustBeNonNull)
			return true;
		commitEditor();
		Map config = getValue();
		for (Iterator it = config.keySet().iterator(); it.hasNext();) {
			Object item = it.next();
			configureEditor(item);
			editor.setValue(config.get(item));
			if (!editor.hasValue(mustBeNonNull))
				return false;
		}
		return true;
	}

	/**
	 * Values that were set for items that survive the rebuild are restored. The other items take
	 * their defaults in the new set; the incomplete result of setConfig is ignored here.
	 */
	protected void update(NetworkSet networkSet) {
		Map config = model.getConfig();
		// getConfig also includes values still at their default. Keeping only setItems drops
		// those, so setConfig leaves these items at the new default.
		config.keySet().retainAll(model.setItems);
		model.update(networkSet);
		model.setConfig(config);
	}

	protected void commitEditor() {
		// stopCellEditing may call back into setValueAt and the editor listener. The flag blocks a
		// nested commit and that listener's forwarding, and finally clears it even if stopping
		// throws.
		if (committing)
			return;
		try {
			committing = true;
			TableCellEditor cellEditor = table.getCellEditor();
			if (cellEditor != null)
				cellEditor.stopCellEditing();
		} finally {
			committing = false;
		}
	}

	/**
	 * Has no effect here; subclasses can adapt the shared editor to an item before it shows,
	 * parses or checks that item's value.
	 */
	protected void configureEditor(Object item) {
	}

	@Override
	public void setActiveNetworkSet(NetworkSet networkSet) {
		super.setActiveNetworkSet(networkSet);
		editor.setActiveNetworkSet(networkSet);
	}

	@Override
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
		table.setEnabled(newValue);
	}

	@Override
	public JComponent getComponent() {
		return mainPanel;
	}

	protected CaldeniaOptionItemDeSerializer getElementDeSerializer() {
		return editor.getDeSerializer();
	}

	protected String convertToString(Object item) {
		return item.toString();
	}

	protected Object getDefaultValue(Object item) {
		return defaultValue;
	}

	@Override
	public boolean setValue(Object value) {
		return setValue((Map) value);
	}

	final class AttributeTable extends JTable {
		AttributeTable(TableModel model) {
			super(model);
		}

		@Override
		public TableCellEditor getCellEditor(int row, int col) {
			return TableOptionItem.this.getCellEditor(row);
		}
	}

	/**
	 * Index i of attributes and of options holds one row's item and its value. setItems is never
	 * cleared, so an item stays marked across rebuilds.
	 */
	final class TableModel extends AbstractTableModel {
		private final ArrayList attributes;

		private final ArrayList options;

		/** the items whose value was set, not left at the default of their row. */
		private final Set setItems = new HashSet();

		TableModel() {
			this.attributes = new ArrayList();
			this.options = new ArrayList();
		}

		public void update(NetworkSet networkSet) {
			attributes.clear();
			options.clear();
			Iterator itemIterator = getAllItems(networkSet).iterator();
			while (itemIterator.hasNext()) {
				Object item = itemIterator.next();
				attributes.add(item);
				options.add(getDefaultValue(item));
			}
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return attributes.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return itemLabel;
			case 1:
				return treatmentLabel;
			}
			return null;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return col == 1;
		}

		@Override
		public Object getValueAt(int row, int col) {
			switch (col) {
			case 0 :
				return convertToString(getItemAt(row));
			case 1 :
				if (options.size() > row)
					return options.get(row);
			}
			return null;
		}

		protected Object getItemAt(int row) {
			if (attributes.size() > row) {
				return attributes.get(row);
			} else {
				return null;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			setValue(row, col, value);
			fireListenersValueChanged(false);
		}

		private void setValue(int row, int col, Object value) {
			// A null value falls back to the item's default; only column 1 is stored, and storing
			// marks its item as set.
			if (value == null)
				value = getDefaultValue(getItemAt(row));
			switch (col) {
			case 1:
				options.set(row, value);
				setItems.add(getItemAt(row));
				break;
			}
			fireTableCellUpdated(row, col);
		}

		public boolean setConfig(Map config) {
			boolean complete = true;
			// Each present entry is parsed by the editor configured for its item, and the editor's
			// value is stored. This fires one notification per stored row plus one at the end. For
			// rows A and B and config {A: x}, A is set, B keeps its value and false is returned,
			// as also happens when the editor rejects an entry. Entries for items not in the table
			// are ignored.
			for (int row = 0; row < attributes.size(); row++) {
				Object attribute = attributes.get(row);
				Object enc = config.get(attribute);
				configureEditor(attribute);
				if (config.containsKey(attribute) && editor.setValue(enc))
					setValueAt(editor.getValue(), row, 1);
				else
					complete = false;
			}
			fireListenersValueChanged(false);
			return complete;
		}

		public Map getConfig() {
			// A fresh map is built on each call, so update may change it. If an item occupies two
			// rows, the later row's value wins.
			Map config = new HashMap();
			for (int row = 0; row < getRowCount(); row++)
				config.put(attributes.get(row), options.get(row));
			return config;
		}
	}

}
