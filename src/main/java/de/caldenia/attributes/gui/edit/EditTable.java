/*
 * JTable whose editability and cell editor come from its owning ShowAndEditTable; every cell
 * shares the owner's single editor.
 */
package de.caldenia.attributes.gui.edit;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

class EditTable extends JTable {

	final ShowAndEditTable owner;

	public EditTable(ShowAndEditTable owner, AbstractTableModel model) {
		super(model);
		this.owner = owner;
		// Row height is read once, here, from the editor's current height; later changes to the
		// editor's size do not resize the rows.
		setRowHeight(owner.editor.getHeight());
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if (!this.owner.editEnabled) {
			return false;
		}
		return this.getModel().isCellEditable(row, column);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		return owner.editor;
	}
}
