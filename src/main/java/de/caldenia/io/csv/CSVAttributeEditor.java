/*
 * Sets up the attribute-specific page of the CSV import/export dialog: it adds an editable "type"
 * header row to the preview table and a panel for choosing the join between network attributes and
 * file columns. The header row guesses a type for each column from the cell contents, and the user
 * can override it or choose "[ignore]"; getAttributeTypes turns those labels back into enum
 * values. setAttributeManager fills the network combo and sets joinAttrName, and each preview
 * update calls tableUpdated, which refills the file combo and prefers the column whose name equals
 * joinAttrName. So the manager should be set before the table is loaded for the join column to be
 * picked automatically.
 */
package de.caldenia.io.csv;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.io.AttributeIOHandler;
import de.caldenia.util.GridBagBuilder;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang3.StringUtils;

public class CSVAttributeEditor extends CSVAbstractEditor implements
		CSVPreviewTable.UpdateListener {

	/**
	 * Maps each AttributeType's toString label back to the enum, so the labels stored in the
	 * header row can be turned into types; a label that is not in the map comes back as null.
	 */
	private static final Map labelToAttrType = new HashMap();

	static {
		for (final AttributeStructure.AttributeType attrType : AttributeStructure.AttributeType
				.values()) {
			labelToAttrType.put(attrType.toString(), attrType);
		}
	}

	/**
	 * Header row labelled "type" whose cells start out as the Text label until setSize guesses a
	 * better type.
	 */
	private final ModifiedAttributeTypeTableHeader attrTypeHeader = new ModifiedAttributeTypeTableHeader(
			previewTable, AttributeStructure.AttributeType.Text.toString());
	private JComboBox netJoin;
	JComboBox fileJoin;
	JCheckBox checkBoxHeader;
	String joinAttrName;

	/**
	 * Registers itself as update listener so that every preview rebuild calls tableUpdated and the
	 * file join combo follows the current columns.
	 */
	protected CSVAttributeEditor(boolean isForInput,
			final AttributeIOHandler handler) {
		super(isForInput);
		previewTable.addHeader(attrTypeHeader);
		attrTypeHeader.setEnabled(true);
		headerEnabled.setValue(true);
		previewTable.registerUpdateListener(this);
	}

	@Override
	protected void initGUI() {
		super.initGUI();
		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("joining attributes"));
		// shared renderer for both join combo boxes, painted in the highlight colour
		final DefaultListCellRenderer highlightRenderer = new DefaultListCellRenderer() {
			@Override
			public void paint(Graphics g) {
				setBackground(CSVPreviewTable.COLOR_HIGHLIGHT);
				super.paint(g);
			}
		};
		columnRenamingEnabled.setValue(true);
		netJoin = new JComboBox();
		netJoin.setRenderer(highlightRenderer);
		fileJoin = new JComboBox();
		fileJoin.setRenderer(highlightRenderer);
		checkBoxHeader = new JCheckBox("header");
		checkBoxHeader.setSelected(true);

		// For output only the network combo is shown, labelled "sort by", and it takes all
		// horizontal weight; for input the file combo to its right takes the weight instead.
		GridBagBuilder.get(new JLabel(isForInput ? "network attribute:"
				: "sort by:")).x(0).y(0).anchor(GridBagConstraints.LINE_START).fill(
				GridBagConstraints.HORIZONTAL).insets(DEFAULT_INSETS).add(panel);
		GridBagBuilder.get(netJoin).x(1).y(0).anchor(GridBagConstraints.LINE_START)
				.insets(DEFAULT_INSETS).weightX(isForInput ? 0 : 1).add(panel);
		// The file column combo and the header checkbox only make sense when reading a file, so
		// they are added only for input.
		if (isForInput) {
			GridBagBuilder.get(new JLabel("file attribute:")).x(2).y(0).anchor(
					GridBagConstraints.LINE_START).fill(GridBagConstraints.HORIZONTAL)
					.insets(DEFAULT_INSETS).add(panel);
			GridBagBuilder.get(fileJoin).x(3).y(0).anchor(
					GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).weightX(1)
					.add(panel);
			GridBagBuilder.get(checkBoxHeader).x(0).y(1).anchor(
					GridBagConstraints.LINE_START).insets(SLIM_INSETS).add(panel);
		}
		GridBagBuilder.get(panel).x(0).y(0).fill(GridBagConstraints.BOTH)
				.anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS)
				.weightX(.5f).add(mainPanel);
	}

	@Override
	protected void createActionlisteners() {
		super.createActionlisteners();
		// Copies the checkbox state into headerEnabled and rebuilds the preview, so the column
		// names and the type guesses reflect the new header setting.
		checkBoxHeader.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean isSelected = checkBoxHeader.isSelected();
				headerEnabled.setValue(isSelected);
				updatePreviewTable();
			}
		});
		fileJoin.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection also fires a DESELECTED event for the old item; only the
				// new selection moves the highlight, and its combo index equals the column index
				// because tableUpdated adds the names in column order.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					previewTable.setHighlightedColumn(fileJoin
							.getSelectedIndex());
				}
			}
		});

		netJoin.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Fires while setAttributeManager adds items, too; its final assignment of
					// joinAttrName overrides these intermediate values.
					joinAttrName = e.getItem().toString();
				}
			}
		});
	}

	/**
	 * Returns one entry per header cell, in column order; "[ignore]" and any label unknown to
	 * labelToAttrType both become null.
	 */
	public AttributeStructure.AttributeType[] getAttributeTypes() {
		final String[] labels = (String[]) attrTypeHeader.getList().toArray(
				new String[0]);
		final AttributeStructure.AttributeType[] result = new AttributeStructure.AttributeType[labels.length];
		for (int i = 0; i < labels.length; i++) {
			if (labels[i]
					.equals(ModifiedAttributeTypeTableHeader.IGNORE_VALUE)) {
				result[i] = null;
			} else {
				result[i] = (AttributeType) labelToAttrType.get(labels[i]);
			}
		}
		return result;
	}

	/**
	 * Model column 0 is skipped, so result[i] is the header of model column i+1; for example, four
	 * model columns give three names.
	 */
	public String[] getColumnNames() {
		String[] result = new String[previewTable.getColumnModel()
				.getColumnCount() - 1];
		for (int i = 0; i < result.length; i++) {
			result[i] = previewTable.getColumnModel().getColumn(i + 1)
					.getHeaderValue().toString();
		}
		return result;
	}

	public String getJoinAttrName() {
		return joinAttrName;
	}

	/**
	 * Returns -1 when the combo is empty or has no selection, following JComboBox.
	 */
	public int getJoinColumnIndex() {
		return fileJoin.getSelectedIndex();
	}

	public boolean isHeaderEnabled() {
		return headerEnabled.booleanValue();
	}

	/**
	 * A null manager leaves the combo and joinAttrName unchanged. An attribute named "id" wins the
	 * selection; otherwise the first item that JComboBox selects when it is added stays selected,
	 * and with no attributes joinAttrName becomes null.
	 */
	public void setAttributeManager(AttributeManager mgr) {
		if (mgr == null) {
			return;
		}
		final Iterator it = mgr.getAttributes().iterator();
		netJoin.removeAllItems();
		while (it.hasNext()) {
			final String name = ((AttributeInterface) it.next()).getName();
			netJoin.addItem(name);
			if (name.equals("id")) {
				netJoin.setSelectedItem(name);
			}
		}
		joinAttrName = (String) netJoin.getSelectedItem();
	}

	@Override
	public void tableUpdated() {
		int index = fileJoin.getSelectedIndex();
		String[] colNames = getColumnNames();
		boolean changed = false;
		fileJoin.removeAllItems();
		for (String colName : colNames) {
			fileJoin.addItem(colName);
			if (colName.equals(joinAttrName)) {
				fileJoin.setSelectedItem(colName);
				changed = true;
			}
		}
		if (!changed) {
			if (index < 0) {
				index = 0;
			}
			if (index < fileJoin.getItemCount()) {
				fileJoin.setSelectedIndex(index);
				previewTable.setHighlightedColumn(index);
			}
		}
	}

	public static class ModifiedAttributeTypeTableHeader extends
			CSVPreviewTable.TableHeader {

		/**
		 * Header label that getAttributeTypes maps to a null type, meaning the column is not
		 * imported.
		 */
		public static final String IGNORE_VALUE = "[ignore]";

		public ModifiedAttributeTypeTableHeader(CSVPreviewTable table,
				String defaultValue) {
			super(table, "type", defaultValue);
		}

		@Override
		protected void setSize(int newSize) {
			super.setSize(newSize);
			for (int col = 0; col < newSize; col++) {
				AttributeStructure.AttributeType curType = null;

				for (int row = 1; row < table.getRowCount(); row++) {
					// When header rows are visible the table has one extra leading column, so the
					// data column is shifted by one.
					Object cellObj = table.getValueAt(row, col
							+ (table.hasVisibleHeaderRows() ? 1 : 0));
					if (cellObj == null) {
						continue;
					}
					String cell = cellObj.toString();
					if (cell.isEmpty()) {
						// ignore empty cells
						continue;
					}

					if (cell.equals("true") || cell.equals("false")) {
						if (curType == null || curType == AttributeType.Binary) {
							curType = AttributeType.Binary;
						} else {
							// mixed types fall back to text
							curType = AttributeType.Text;
						}
					} else if (StringUtils.isNumeric(cell)) {
						if (curType == null || curType == AttributeType.Integer) {
							curType = AttributeType.Integer;
						} else if (curType == AttributeType.Decimal) {
							// Integers fit a Decimal column, so the Decimal guess is kept.
							continue;
						} else {
							// mixed types fall back to text
							curType = AttributeType.Text;
						}
					} else {
						// try to match it as a double
						try {
							Double.parseDouble(cell);
							if (curType == null
									|| curType == AttributeType.Integer
									|| curType == AttributeType.Decimal) {
								curType = AttributeType.Decimal;
							} else {
								// mixed types fall back to text
								curType = AttributeType.Text;
							}
						} catch (NumberFormatException e) {
							// not a number; the type found so far is kept
						}
					}
					// A non-numeric cell seen before any other type makes the column Text.
					if (curType == null) {
						curType = AttributeType.Text;
					}
				}
				if (curType != null) {
					set(col, curType.toString());
				}
			}
		}

		@Override
		public TableCellRenderer getRenderer(int col) {
			// A fresh renderer is created for every call.
			return new CSVPreviewTable.ComboBoxCellRenderer();
		}

		@Override
		public TableCellEditor getEditor(int col) {
			// Choices are "[ignore]" first, then every AttributeType label in enum order, so the
			// array is one longer than values().
			String[] attrTypes = new String[AttributeStructure.AttributeType
					.values().length + 1];
			attrTypes[0] = IGNORE_VALUE;
			for (int i = 0; i < AttributeStructure.AttributeType.values().length; i++) {
				attrTypes[i + 1] = AttributeStructure.AttributeType.values()[i]
						.toString();
			}
			return new DefaultCellEditor(new JComboBox(attrTypes));
		}

		@Override
		public boolean isEditable(int col) {
			return true;
		}

	}

}
