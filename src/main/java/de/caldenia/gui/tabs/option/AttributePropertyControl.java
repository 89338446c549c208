package de.caldenia.gui.tabs.option;

import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.base.Network;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.NetworkSetAwareCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.MappingDeSerializer;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Maps each value of an attribute to a property (a shape, a template, ...): a table with one row
 * per value in the active networks. New values get the candidates in turn. The value of the item
 * is the map from value (as text) to property.
 */
public abstract class AttributePropertyControl extends NetworkSetAwareCaldeniaOptionItem {

	/**
	 * The kinds of property an attribute value can be mapped to.
	 */
	public enum AttributeProperty {
		NODE_SHAPE, EDGE_SHAPE, NODE_TEMPLATE, EDGE_TEMPLATE
	}

	protected AttributeFactory attribute;

	/** attribute value (as text) to property, in the order of the values. */
	private final Map<String, Object> mapping = new LinkedHashMap<String, Object>();

	private final List<String> values = new ArrayList<String>();

	private final PropertyTableModel model = new PropertyTableModel();

	private final JTable table = new JTable(model);

	private final JScrollPane pane = new JScrollPane(table);

	private final JComboBox editorBox = new JComboBox();

	protected AttributePropertyControl() {
		table.setRowHeight(Math.max(table.getRowHeight(), 22));
		DefaultListCellRenderer listRenderer = new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, value == null ? "" : toText(value),
						index, isSelected, cellHasFocus);
			}
		};
		editorBox.setRenderer(listRenderer);
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorBox));
		table.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void setValue(Object value) {
				setText(value == null ? "" : toText(value));
			}
		});
		pane.setPreferredSize(new Dimension(200, 150));
	}

	/**
	 * @return the properties to choose from
	 */
	protected abstract List getPossibleValues();

	/**
	 * @return the text that shows property
	 */
	protected abstract String toText(Object property);

	/**
	 * @return stores and loads one property
	 */
	protected abstract CaldeniaOptionItemDeSerializer getPropertyDeSerializer();

	/**
	 * Lists the values of attribute (nothing for null).
	 */
	public void setAttribute(AttributeFactory attribute) {
		this.attribute = attribute;
		update(activeNetworkSet);
	}

	/**
	 * The candidates (e.g. the templates) changed: properties that are no longer candidates are
	 * replaced.
	 */
	public void templatesChanged() {
		update(activeNetworkSet);
	}

	@Override
	protected void update(NetworkSet set) {
		List possible = getPossibleValues();
		editorBox.removeAllItems();
		for (Object p : possible) {
			editorBox.addItem(p);
		}
		values.clear();
		// the uniform entry resolves to no attribute: it has no values to list
		if (attribute != null && set != null && !set.isEmpty()
				&& set.getDistinctAttributeValues(attribute, true) != null) {
			for (Object v : set.getDistinctAttributeValues(attribute, true)) {
				values.add(Helper4Attributes.convertToString(v));
			}
		}
		Map<String, Object> old = new HashMap<String, Object>(mapping);
		mapping.clear();
		int next = 0;
		for (String v : values) {
			Object p = old.get(v);
			if (p == null || !possible.contains(p)) {
				p = possible.isEmpty() ? null : possible.get(next++ % possible.size());
			}
			mapping.put(v, p);
		}
		model.fireTableDataChanged();
	}

	@Override
	public void attributeValuesChanged(NetworkSet set, Network network, AttributeScope scope,
			String attributeName) {
		if (attribute != null && scope == attribute.getScope()
				&& (attributeName == null || attributeName.equals(attribute.getName()))) {
			update(set);
		}
	}

	@Override
	public void attributeStructureChanged(NetworkSet set, Network network, AttributeScope scope) {
		update(set);
	}

	/**
	 * @return attribute value (as text) to property
	 */
	@Override
	public Map getValue() {
		if (table.getCellEditor() != null) {
			table.getCellEditor().stopCellEditing();
		}
		return new LinkedHashMap<String, Object>(mapping);
	}

	/**
	 * Takes the properties of the values listed; others are ignored.
	 */
	public boolean setValue(Map map) {
		for (Object key : map.keySet()) {
			String k = String.valueOf(key);
			if (mapping.containsKey(k)) {
				mapping.put(k, map.get(key));
			}
		}
		model.fireTableDataChanged();
		fireListenersValueChanged(false);
		return true;
	}

	public boolean setValue(Object value) {
		return setValue((Map) value);
	}

	@Override
	public JComponent getComponent() {
		return pane;
	}

	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return new MappingDeSerializer(getPropertyDeSerializer());
	}

	/** value and property of each row. */
	private final class PropertyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return values.size();
		}

		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "value" : "representation";
		}

		public Object getValueAt(int row, int column) {
			String v = values.get(row);
			return column == 0 ? v : mapping.get(v);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			if (column == 1 && value != null) {
				mapping.put(values.get(row), value);
				fireListenersValueChanged(false);
			}
		}
	}
}
