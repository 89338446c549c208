package de.caldenia.rconsole.gui;

import de.caldenia.rconsole.RConnectionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggles the connection: a lit LED shuts the connection down, an unlit one opens it. The LED
 * state is refreshed afterwards.
 */
class RSendReceiveComponent$6 implements ActionListener {
	final RSendReceiveComponent owner;

	RSendReceiveComponent$6(final RSendReceiveComponent r) {
		owner = r;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (RSendReceiveComponent.m_ledButton.getValue()) {

			RConnectionHandler.shutdownRConnection(false);

		} else {
			RConnectionHandler.getRConnection();
		}

		RSendReceiveComponent.updateConnectionState();
	}
}
