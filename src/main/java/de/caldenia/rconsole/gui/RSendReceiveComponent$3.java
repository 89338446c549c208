package de.caldenia.rconsole.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The send button pushes the active network to R under the typed name.
 */
class RSendReceiveComponent$3 implements ActionListener {
	final RSendReceiveComponent owner;

	RSendReceiveComponent$3(final RSendReceiveComponent r) {
		owner = r;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		RConsole.getInstance().sendActiveNetworkToR(owner.m_rNameTextField.getText());
	}
}
