/*
 * Shows the attribute values of one scope from the active network set in a sortable, scrollable
 * table, and lets them be edited when editing is allowed. New attribute collections, network-set
 * changes and value or selection notifications for this scope each first commit any running edit,
 * then refresh the model. The model gets the attributes and the network only when exactly one
 * network is active, and nulls otherwise. Attribute-collection and network-set changes request a
 * full update; value and selection changes request a partial one.
 */
package de.caldenia.attributes.gui.edit;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.option.AbstractCaldeniaOptionItemDummy;
import de.caldenia.gui.tabs.option.TableOptionItem;
import de.caldenia.selection.gui.DisplayableAttributeValue;
import de.caldenia.selection.gui.DisplayableAttributeValueCellRenderer;
import de.caldenia.selection.gui.NullableTableSorter;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

public class ShowAndEditTable extends AbstractCaldeniaOptionItemDummy {
	private final static Logger logger = Logger
			.getLogger(ShowAndEditTable.class);

	private final JScrollPane panel;
	private final ShowAndEditModel model;
	private final EditTable table;
	final ShowAndEditEditor editor;
	private final NullableTableSorter sorter;

	private final AttributeScope scope;

	public boolean editEnabled;

	private Collection attributes;

	private boolean editorCommitting;

	private boolean respectSelection;

	public ShowAndEditTable(AttributeScope scope) {
		this.scope = scope;
		this.model = new ShowAndEditModel(scope);
		// The editor must exist before the table is built, because the EditTable constructor reads
		// its height.
		this.editor = new ShowAndEditEditor(null);
		this.table = new EditTable(this, this.model);

		this.table.setPreferredScrollableViewportSize(TableOptionItem.MINIMUM_TABLE_SIZE);
		this.table.setRowSelectionAllowed(false);
		this.table.setDefaultRenderer(DisplayableAttributeValue.class,
				new DisplayableAttributeValueCellRenderer());

		this.sorter = new NullableTableSorter(this.model);
		this.table.setRowSorter(this.sorter);

		this.panel = new JScrollPane(this.table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	@Override
	public JComponent getComponent() {
		return this.panel;
	}

	private void update(boolean fullUpdate) {
		// With no active set, or with zero or several networks in it, the model receives null
		// attributes and a null network.
		if (this.activeNetworkSet != null
				&& this.activeNetworkSet.getNetworkCount() == 1) {
			this.model.update(this.attributes, this.activeNetworkSet
					.getNetwork(0), fullUpdate, respectSelection);
		} else {
			this.model.update(null, null, fullUpdate, respectSelection);
		}
	}

	public void setAttributes(Collection attributes) {
		commitEditor();
		this.attributes = attributes;
		update(true);
	}

	@Override
	public void attributeValuesChanged(NetworkSet networkSet, Network network,
			AttributeScope scope, String name) {
		if (scope == this.scope) {
			commitEditor();
			update(false);
		}
	}

	@Override
	public void selectionChanged(NetworkSet networkSet, Network network,
			AttributeScope scope) {
		if (scope == this.scope) {
			commitEditor();
			update(false);
		}
	}

	@Override
	public void setActiveNetworkSet(NetworkSet networkSet) {
		commitEditor();
		super.setActiveNetworkSet(networkSet);
		// Clearing the active set empties the model at once, since update(boolean) then passes
		// nulls.
		if (networkSet == null) {
			update(true);
		}
	}

	@Override
	protected void update(NetworkSet n) {
		// Every network-set refresh coming through this callback is a full update.
		update(true);
	}

	// guards against re-entrant calls while the editor is being stopped
	private void commitEditor() {
		// JTable returns null here when no cell is being edited, so nothing is committed then; the
		// finally block resets the flag even if stopping throws.
		TableCellEditor editor = this.table.getCellEditor();
		if (editor != null && !this.editorCommitting) {
			this.editorCommitting = true;
			try {
				editor.stopCellEditing();
			} finally {
				this.editorCommitting = false;
			}
		}
	}


	public void setAllowEditing(boolean editPossible) {
		// Takes effect at the next isCellEditable check; an edit that is already open is not
		// stopped.
		editEnabled = editPossible;
	}

	public void setEnableSetDefaultCheckbox(boolean flag) {
		editor.setEnableSetDefaultCheckbox(flag);
	}

	public void setRespectSelection(boolean flag) {
		// Read on the next update and passed to the model; setting it does not refresh the table
		// by itself.
		respectSelection = flag;	
	}
}
