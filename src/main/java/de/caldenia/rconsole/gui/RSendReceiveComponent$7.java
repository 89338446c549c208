package de.caldenia.rconsole.gui;

import de.caldenia.rconsole.RConnectionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes true to shutdownRConnection, where the LED toggle passes false. Refreshes the LED and
 * close button afterwards.
 */
class RSendReceiveComponent$7 implements ActionListener {
	final RSendReceiveComponent owner;

	RSendReceiveComponent$7(final RSendReceiveComponent r) {
		owner = r;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		RConnectionHandler.shutdownRConnection(true);
		RSendReceiveComponent.updateConnectionState();
	}
}
