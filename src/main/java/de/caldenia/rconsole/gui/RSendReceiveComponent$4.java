package de.caldenia.rconsole.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Pressing Enter in the name field sends the network, just like the send button.
 */
class RSendReceiveComponent$4 extends KeyAdapter {
	final RSendReceiveComponent owner;

	RSendReceiveComponent$4(final RSendReceiveComponent r) {
		owner = r;
	}

	@Override
	public void keyReleased(final KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			RConsole.getInstance().sendActiveNetworkToR(owner.m_rNameTextField.getText());
		}
	}
}
