/*
 * Keeps the editable table of attribute operations for one scope, remembers the networks of the
 * active set, and tells registered listeners when the table holds unapplied changes. Switching
 * network set first fires the pending-changes listeners, then updates the table and the base item,
 * and only then replaces the remembered networks. Listeners therefore still see the networks the
 * changes were made for. A structure change in the same scope repeats that switch with the current
 * set. hasValue and fireListenersPendingChanges commit any open cell editor first, so the model
 * sees the value being typed.
 */
package de.caldenia.attributes.gui;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.NetworkSetAwareCaldeniaOptionItem;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.option.TableOptionItem;
import de.caldenia.gui.tabs.option.xml.CollectionDeSerializer;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

/**
 * A caldenia option item which manages a list of attribute configuration operations in a table.
 * <p>
 * The configuration can be serialized to and deserialized from XML.
 */
class AttributeConfigOptionItem extends NetworkSetAwareCaldeniaOptionItem {

    // the panel for this optionItem
    private final JPanel mainPanel;

    final AttributeScope attributeScope;

    // the table model for this item
    private final AttributeConfigTableModel model;

    // the table
    private final AttributeConfigTable table;

    /**
     * All registered action listeners which will be informed of pending changes.
     */
    private final LinkedList pendingChangesListeners = new LinkedList();

    /**
     * the event passed to the pending changes listeners
     */
    private final ActionEvent pendingChangesEvent;

    /**
     * the networks in which to execute the attribute configuration
     */
    private List networks = new ArrayList();

    /**
     * Initializes the OptionItem.
     *
     * @param scope
     *            the attribute scope to be managed
     */
    public AttributeConfigOptionItem(AttributeScope scope) {
        attributeScope = scope;
        // One event with id -1 and no command is reused for every pending-changes notification.
        pendingChangesEvent = new ActionEvent(this, -1, null);

        model = new AttributeConfigTableModel(this,scope);
        table = new AttributeConfigTable(model,this,scope,valueChangedProxy);

        // create the component and put the table into a scroll pane
        mainPanel = new JPanel(new GridBagLayout());
        final JScrollPane jsp = new JScrollPane(table);
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        mainPanel.add(jsp, gbc);

        table.setPreferredScrollableViewportSize(TableOptionItem.MINIMUM_TABLE_SIZE);
    }

    public JComponent getComponent() {
        return mainPanel;
    }

    @Override
    public void attributeStructureChanged(NetworkSet networkSet,
            Network network, AttributeScope scope) {
        // Only structure changes in this item's own scope rebuild the table; re-setting the same
        // set also fires the pending-changes listeners first.
        if (scope == attributeScope) {
            // not very optimal, but we have to update the graph structure
            // (including edges) here
            setActiveNetworkSet(activeNetworkSet);
        }
    }

    public boolean hasValue(boolean autoFill) {
        // With autoFill false, an open cell editor counts as a value without being committed.
        // Otherwise the edit is committed, and a value exists only if the model can apply to the
        // active set, holds pending changes and at least one network is remembered.
        if (!autoFill && table.getCellEditor() != null) {
            return true;
        }
        commitTable();
        final boolean ret = model.canApply(activeNetworkSet, null)
        && model.containsPendingChanges()
        && !networks.isEmpty();
        return ret;
    }

    public List getValue() {
        return model.getConfig();
    }

    public boolean setValue(List l) {
        model.setConfig(l);
        return true;
    }

    public void createAttribute() {
        model.createAttribute();
        fireListenersValueChanged(false);
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        table.setEnabled(b);
    }

    public final CaldeniaOptionItemDeSerializer getDeSerializer() {
        // Each call builds a new list wrapper around the shared deserializer for single
        // operations.
        return new CollectionDeSerializer.ListDeSerializer(
                AttributeConfigOperation.DESERIALIZER);
    }

    protected void configureEditor(CaldeniaOptionItem oi, String optionName) {
    }

    public void addPendingChangesListener(ActionListener g) {
        // addFirst means the most recently added listener is called first.
        pendingChangesListeners.addFirst(g);
    }

    public void removePendingChangesListener(ActionListener g) {
        pendingChangesListeners.remove(g);
    }

    public void fireListenersPendingChanges() {
        commitTable();
        // The table is committed even while inactive, but listeners are told only when the item is
        // active and the model holds unapplied changes.
        if (!isActive())
            return;

        if (model.containsPendingChanges()) {
            for (Iterator iter = pendingChangesListeners.iterator(); iter
                    .hasNext();) {
                final ActionListener action = (ActionListener) iter.next();
                action.actionPerformed(pendingChangesEvent);
            }
        }
    }

    void commitTable() {
        final TableCellEditor cellEditor = table.getCellEditor();
        if (cellEditor != null) {
            // stopCellEditing moves the typed value into the model; if the editor rejects the
            // value, it returns false and the edit stays open.
            cellEditor.stopCellEditing();
        }
    }

    public void setActiveNetworkSet(NetworkSet set) {
        // Pending changes are offered before the table and remembered networks move to the new
        // set, so a confirmed apply still targets the old networks.
        fireListenersPendingChanges();
        table.setActiveNetworkSet(set);
        super.setActiveNetworkSet(set);
        rememberNetworks(set);
    }

    protected void update(NetworkSet set) {
        model.update(set);
    }

    private void rememberNetworks(NetworkSet set) {
        if (set != null) {
            // A null set maps to an empty list, which makes hasValue report no value.
            networks = set.getNetworks();
        } else {
            networks = Collections.emptyList();
        }
    }

    public Collection getNetworks() {
        return networks;
    }

    public void fireListenersValueChanged(boolean detectNull) {
        super.fireListenersValueChanged(detectNull);
    }

    public void clearTable() {
        // No separate clear exists; the model is rebuilt from the active network set.
        update(activeNetworkSet);
    }

    public boolean setValue(Object value) {
        // Object overload of the base class; a value that is not a List throws ClassCastException.
        return setValue((List)value);
    }

}
