/*
 * Backs a Swing table with one row per type, a leading column holding the type name, and one
 * column per attribute id, each starting as "N/A".
 */
package de.caldenia.eventnet.gui;

import javax.swing.table.AbstractTableModel;

class EventnetWeightFunctionTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final String[] columnNames;

	private final String[] rowNames;
	private final String[][] cells;

	public EventnetWeightFunctionTableModel(String[] types,
			String[] attributeIds) {
		this.rowNames = types;
		columnNames = new String[attributeIds.length + 1];
		columnNames[0] = "ATTRIBUTE x TYPE";

		for (int c = 0; c < attributeIds.length; c++) {
			columnNames[c + 1] = attributeIds[c];
		}

		// Two types and three attribute ids give a 2 x 4 grid whose column 0 repeats each row
		// name.
		cells = new String[types.length][attributeIds.length + 1];

		for (int i = 0; i < types.length; i++) {
			cells[i][0] = types[i];
			for (int j = 1; j < attributeIds.length + 1; j++) {
				cells[i][j] = "N/A";
			}
		}

	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Column 0 holds the type name, so only attribute columns are editable.
		if (column < 1) {
			return false;
		}
		return true;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return rowNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	public String getRowName(int row) {
		return rowNames[row];
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return cells[rowIndex][columnIndex];
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Any non-String value throws ClassCastException; firing the update tells listening views
		// to repaint the cell.
		cells[rowIndex][columnIndex] = (String) aValue;
		this.fireTableCellUpdated(rowIndex, columnIndex);
	}

}
