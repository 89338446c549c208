package de.caldenia.rconsole.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Loads the network chosen in the combo box. This button is enabled only when the list has names.
 */
class RSendReceiveComponent$5 implements ActionListener {
	final RSendReceiveComponent owner;

	RSendReceiveComponent$5(final RSendReceiveComponent r) {
		owner = r;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		RConsole.getInstance().loadSelectedNetworkFromR(
				owner.m_networkComboboxModel.getSelectedItem().toString(), new RSendReceiveComponent$5$1(this));

	}

}
