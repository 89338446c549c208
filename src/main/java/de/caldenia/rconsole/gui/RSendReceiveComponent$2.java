package de.caldenia.rconsole.gui;

import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.base.NetworkChangeEvent;
import de.caldenia.base.NetworkChangeListener;

/**
 * Moves the rename listener from the old network's bundle to the new active one. This way only the
 * active network's renames update the name field.
 */
class RSendReceiveComponent$2 implements NetworkChangeListener {
	final RSendReceiveComponent owner;

	RSendReceiveComponent$2(final RSendReceiveComponent r) {
		owner = r;
	}

	@Override
	public void onNetworkChangeEvent(final NetworkChangeEvent ev) {
		Network newNet = owner.m_mediator.getActiveNetwork();
		NetworkBundle oldBundle = owner.m_mediator.getBundle(ev.getOldNetwork());
		if (oldBundle != null) {
			oldBundle.removeBundleNameChangedListener(owner.m_bundleListener);
		}
		if (newNet != null) {
			owner.m_mediator.getBundle(newNet).addBundleNameChangeListener(owner.m_bundleListener);
		}
		owner.updateSendButton();
	}
}
