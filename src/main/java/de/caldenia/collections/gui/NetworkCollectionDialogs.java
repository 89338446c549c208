/*
 * Static helpers that show warning message boxes over the mediator's main window. Two of them then
 * open the window's network collection view, so the user can fix the problem right away.
 */
package de.caldenia.collections.gui;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.gui.window.CaldeniaWindow;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Container class that organizes dialog messages given by the network
 * collection components of caldenia. This class is final and has a private
 * constructor, it is not intended for instantiation.
 * 
 */
public final class NetworkCollectionDialogs {

	private NetworkCollectionDialogs() {
		// nothing
	}

	public static void showNetworksRemovedAutomatically(String collectionName, List removedNetworks) {
		// One removed network gives "network", any other count, zero included, gives "networks".
		String networks = "s";
		if (removedNetworks.size() == 1) {
			networks = "";
		}
		String message = "The following network" + networks + " had to be removed from network collection '"
				+ collectionName + "' due to inconsitencies:";
		final Mediator mediator = Mediator.getInstance();
		for (Iterator it = removedNetworks.iterator(); it.hasNext();) {
			Network network = (Network) it.next();
			// Networks without a bundle in the mediator are listed as "(unnamed network)".
			NetworkBundle bundle = mediator.getBundle(network);
			if (bundle != null) {
				message += "\n" + bundle.getNetworkName();
			} else {
				message += "\n (unnamed network)";
			}
		}
		JOptionPane.showMessageDialog(getWindow(), message, "networks removed", JOptionPane.WARNING_MESSAGE);
	}

	public static void showNoCollections() {
		JOptionPane.showMessageDialog(getWindow(), "No network collections are available. Please create one.", "no network collections", JOptionPane.WARNING_MESSAGE);
		// showMessageDialog is modal, so the collection view opens only after the user closes the
		// warning.
		showNetworkCollectionDialog();
	}

	public static void showNetworkCollectionEmpty() {
		JOptionPane.showMessageDialog(getWindow(), "Network Collection is empty. Please add some networks.", "network collection empty", JOptionPane.WARNING_MESSAGE);
		showNetworkCollectionDialog();
	}

	private static CaldeniaWindow getWindow() {
		// The window comes from the mediator singleton, so these methods need no window argument.
		Mediator mediator = Mediator.getInstance();
		return mediator.getWindow();
	}
	
	private static void showNetworkCollectionDialog() {
		getWindow().showNetworkCollections();
	}
}
