/*
 * Wraps a DyadInspectorTableModel in a JTable inside a pane that always shows both scrollbars, and
 * keeps the model in step with the card's settings and with network events. A call to
 * setAttribute, a new active network set, a change of dyad attribute values or a change of node
 * selection each call update. When exactly one network is active and an attribute is chosen,
 * update rebuilds the model from that network; otherwise it empties the model. Editing and the
 * set-to-default checkbox are flags that the inner table and its shared editor read.
 */
package de.caldenia.attributes.gui.edit;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.AbstractCaldeniaOptionItemDummy;
import de.caldenia.gui.tabs.option.TableOptionItem;
import de.caldenia.selection.gui.DisplayableAttributeValue;
import de.caldenia.selection.gui.DisplayableAttributeValueCellRenderer;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class DyadInspectorTable extends AbstractCaldeniaOptionItemDummy {

	final class Table extends JTable {
		/**
		 * One editor instance serves every cell, and the row height is taken from it so the editor
		 * fits inside a row.
		 */
		final ShowAndEditEditor editor = new ShowAndEditEditor(null);

		Table(AbstractTableModel model) {
			super(model);
			this.setRowHeight(editor.getHeight());
		}

		/**
		 * Only edit cells if the manager is set to editing mode.
		 */
		public boolean isCellEditable(int row, int column) {
			// allowEdit is read on every check, so toggling it takes effect without rebuilding the
			// model.
			if (allowEdit) {
				return getModel().isCellEditable(row, column);
			} else {
				return false;
			}
		}

		public TableCellEditor getCellEditor(int row, int column) {
			return editor;
		}

	}

	private final DyadInspectorTableModel model = new DyadInspectorTableModel();
	private final Table table = new Table(model);
	private final JScrollPane tableScroll;
	private AttributeFactory attribute;
	boolean allowEdit;
	
	private AttributeFactory id;
	
	public DyadInspectorTable() {
		table.setPreferredScrollableViewportSize(TableOptionItem.MINIMUM_TABLE_SIZE);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setRowSelectionAllowed(false);
		table.setDefaultRenderer(DisplayableAttributeValue.class,
				new DisplayableAttributeValueCellRenderer());

		tableScroll = new JScrollPane(table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	}

	@Override
	public void setActiveNetworkSet(NetworkSet activeNetworkSets) {
		super.setActiveNetworkSet(activeNetworkSets);
		update();
	}

	public void setAttribute(AttributeFactory attribute, AttributeFactory id) {
		this.attribute = attribute;
		this.id = id;
		update();
	}

	@Override
	public void attributeValuesChanged(NetworkSet activeNetworks,
			Network network, AttributeScope attributeScope,
			String attributeName) {
		if (attributeScope == AttributeScope.DYAD) {
			update();
		}
	}

	@Override
	public void selectionChanged(NetworkSet activeNetworks, Network network,
			AttributeScope scope) {
		if (scope == AttributeScope.NODE) {
			update();
		}
	}

	private void update() {
		if (activeNetworkSet != null && activeNetworkSet.getNetworkCount() == 1
				&& attribute != null) {
			Network network = activeNetworkSet.getNetwork(0);
			DyadAttribute attribute = (DyadAttribute) this.attribute
					.getAttribute(network);
			AttributeInterface sortAttribute = (AttributeInterface) id
					.getAttribute(network);
			
			// The node attribute chosen for sorting also supplies the row and column labels.
			model.setAttribute(attribute, sortAttribute, respectSelection);
		} else {
			// With no single network or no chosen attribute, the model gets nulls and shows an
			// empty table.
			model.setAttribute(null, null, respectSelection);
		}
	}

	public JComponent getComponent() {
		return tableScroll;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	public void setEnableSetDefaultCheckbox(boolean enabled) {
		table.editor.setEnableSetDefaultCheckbox(enabled);
	}

	/**
	 * The flag is only stored here and is applied at the next update, which DyadInspectorCard
	 * triggers by calling setAttribute right after setting it.
	 */
	private boolean respectSelection;

	public void setRespectSelection(boolean respectSelection) {
		this.respectSelection = respectSelection;
	}
}
