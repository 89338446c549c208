package de.caldenia.collections.gui;

import de.caldenia.base.Mediator;
import de.caldenia.collections.NetworkCollection;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * A JComboBox specialized for choosing the current network (collection) of the
 * caldenia main window.
 * 
 */
public class NetworkCollectionComboBox extends JComboBox {

	// a reference to the main mediator
	private final Mediator med;

	private final ListComboBoxModel model;
	
	/**
	 * constructor
	 * 
	 * @param med
	 *            main mediator
	 */
	public NetworkCollectionComboBox(Mediator med) {
		// Wrapping the manager's list model makes the selection fall back to the first collection,
		// or to null, whenever the list changes.
		model = new ListComboBoxModel(med.getNetworkCollectionManager()
				.getNetworkCollectionListModel());

		setModel(model);

		this.med = med;
	}

	/**
	 * @see javax.swing.JComboBox#getSelectedItem()
	 */
	public NetworkCollection getSelectedItem() {
		// The cast requires every element of the manager's list model to be a NetworkCollection.
		// An empty selection returns null.
		return (NetworkCollection) super.getSelectedItem();
	}

	/**
	 * @return a reference to the current mediator
	 */
	Mediator getMediator() {
		return med;
	}

	/**
	 * add a listener to react to selection changes. event don't carry any info.
	 * 
	 * @param listener
	 */
	public void addSelectionChangeListener(ActionListener listener) {
		// These listeners sit on the wrapped model, so they also fire on selection changes made
		// automatically after list updates.
		model.addSelectionChangeListener(listener);
	}
	
	/**
	 * remove the listener from the list of listeners
	 * 
	 * @param listener
	 */
	public void removeSelectionChangeListener(ActionListener listener) {
		model.removeSelectionChangeListener(listener);
	}
	
}
