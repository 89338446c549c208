package de.caldenia.collections.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * An adapter that makes any ListModel usable as a ComboBoxModel.
 * 
 */
public class ListComboBoxModel implements ComboBoxModel {

	// list of action listeners
	private final List listeners = new ArrayList();

	// list data listeners registered through this adapter
	private final List dataListeners = new ArrayList();

	// the single event object used for firing actions
	private final ActionEvent event = new ActionEvent(this, 0, null);

	// the list from which the item is chosen
	private final ListModel model;

	// the currently selected item
	private Object selectedItem;

	/**
	 * The model gets this adapter's own data listener, so the selection follows every change in
	 * the model. This class never removes that listener.
	 */
	public ListComboBoxModel(ListModel model) {
		this.model = model;
		this.model.addListDataListener(dataListener);
	}

	/**
	 * @see javax.swing.ComboBoxModel#getSelectedItem()
	 */
	public Object getSelectedItem() {
		return selectedItem;
	}

	/**
	 * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
	 */
	public void setSelectedItem(Object item) {
		// Any item is accepted, including null or one missing from the list. Listeners are
		// notified even when the value is unchanged.
		selectedItem = item;
		fireSelectionChanged();
	}

	/**
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		return model.getElementAt(index);
	}

	/**
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() {
		return model.getSize();
	}

	/**
	 * forwarding ListDataListener registration
	 */
	public void addListDataListener(ListDataListener l) {
		// Registered on the underlying model directly, so these listeners receive its events
		// unchanged.
		model.addListDataListener(l);
		dataListeners.add(l);
	}
	
	/**
	 * forwarding ListDataListener deregistration
	 */
	public void removeListDataListener(ListDataListener l) {
		model.removeListDataListener(l);
		dataListeners.remove(l);
	}
	
	/**
	 * a ListDataListener to react to any change in the underlying model
	 * by updating the selection.
	 */
	private final ListDataListener dataListener = new ListDataListener() {
		public void contentsChanged(ListDataEvent e) {
			updateSelection();
		}
		public void intervalAdded(ListDataEvent e) {
			updateSelection();			
		}
		public void intervalRemoved(ListDataEvent e) {
			updateSelection();			
		}		
	};
	
	/**
	 * Selection rules: an empty list gives null, an item still in the list (by equals) is kept,
	 * and otherwise the first element is chosen. On an empty list the event fires even if the
	 * selection was already null.
	 */
	final void updateSelection() {

		//if the list is empty, the selection has to be null
		if (model.getSize() == 0) {
			selectedItem = null;
			fireSelectionChanged();
			fireSelectionContentsChanged();
			return;
		}
		
		//if the selected item already is in the list, there is nothing to be changed
		if (selectedItem != null) {
			for (int i = 0; i < model.getSize() ; i++) {
				if(selectedItem.equals(model.getElementAt(i))) {
					return;
				}
			}
		}
		
		//simply default to the first element in the list
		selectedItem = model.getElementAt(0);
		fireSelectionChanged();
		fireSelectionContentsChanged();
	}

	/**
	 * Tells the registered list data listeners that the selection has changed.
	 */
	private void fireSelectionContentsChanged() {
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
		Object[] ls = dataListeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			((ListDataListener) ls[i]).contentsChanged(e);
		}
	}
	
	/**
	 * add a listener to react to selection changes. event don't carry any info.
	 * 
	 * @param listener
	 */
	public void addSelectionChangeListener(ActionListener listener) {
		listeners.add(listener);
	}

	/**
	 * remove the listener from the list of listeners
	 * 
	 * @param listener
	 */
	public void removeSelectionChangeListener(ActionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Plain iteration over the list: adding or removing a listener from inside a callback throws
	 * ConcurrentModificationException.
	 */
	private void fireSelectionChanged() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			ActionListener a = (ActionListener) it.next();
			a.actionPerformed(event);
		}
	}

}
