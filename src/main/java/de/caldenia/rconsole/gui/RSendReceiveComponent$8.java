package de.caldenia.rconsole.gui;

import de.caldenia.rconsole.commands.CommandCallBack;

import java.util.LinkedList;

/**
 * Refills the combo box from the names R returns.
 */
class RSendReceiveComponent$8 extends CommandCallBack {
	final RSendReceiveComponent owner;

	RSendReceiveComponent$8(final RSendReceiveComponent r) {
		owner = r;
	}

	@Override
	public void done() {
		// The selection is read before clearing, because clearing the model drops it.
		String selected = (String) owner.m_networkComboboxModel.getSelectedItem();

		String[] namesList;
		// A null or empty result is treated as no networks.
		if ((returnObject != null) && (((LinkedList) returnObject).size() > 0)) {
			namesList = (String[]) ((LinkedList) returnObject).toArray(new String[0]);
		} else {
			namesList = new String[0];
		}

		owner.m_networkComboboxModel.removeAllElements();
		if (namesList.length > 0) {

			// Keeps the previous selection if R still lists it, otherwise selects the first name.
			// With "b" selected, [a,b,c] keeps b, while [a,c] selects a.
			String nameInCombobox = namesList[0];
			for (String name : namesList) {

				if (name.equals(selected)) {
					nameInCombobox = name;
				}

				owner.m_networkComboboxModel.addElement(name);
			}
			owner.m_networkComboboxModel.setSelectedItem(nameInCombobox);
			owner.m_loadNetworkButton.setEnabled(true);
		} else {
			owner.m_loadNetworkButton.setEnabled(false);
		}
	}

	@Override
	public void failed() {
		owner.m_networkComboboxModel.removeAllElements();
		owner.m_loadNetworkButton.setEnabled(false);
		RSendReceiveComponent.logger.error("network listing failed!");
	}
}
