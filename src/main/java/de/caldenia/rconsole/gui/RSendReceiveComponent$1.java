package de.caldenia.rconsole.gui;

import de.caldenia.base.BundleNameChangeListener;

/**
 * Forwards bundle renames so the suggested R name follows them.
 */
class RSendReceiveComponent$1 implements BundleNameChangeListener {
	final RSendReceiveComponent owner;

	RSendReceiveComponent$1(final RSendReceiveComponent r) {
		owner = r;
	}

	@Override
	public void nameChanged(final String newNetworkName) {
		owner.networkNameChanged(newNetworkName);
	}
}
