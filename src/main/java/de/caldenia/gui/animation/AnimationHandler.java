package de.caldenia.gui.animation;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Animates a network collection: shows its networks one after the other, in collection order, by
 * making each the active network (its tab comes to the front) for {@link #DELAY} milliseconds.
 * The animation starts when the handler is created and ends with the last network.
 */
public class AnimationHandler {

	/** Time each network is shown, in milliseconds. */
	private static final int DELAY = 1000;

	public AnimationHandler(final Mediator mediator, final NetworkCollection collection) {
		if (collection == null) {
			return;
		}
		final List<Network> networks = new ArrayList<Network>(collection.getNetworks());
		if (networks.isEmpty()) {
			return;
		}
		final int[] next = { 0 };
		final Timer timer = new Timer(DELAY, null);
		timer.addActionListener(e -> {
			// Networks closed in the meantime are skipped.
			while (next[0] < networks.size() && mediator.getBundle(networks.get(next[0])) == null) {
				next[0]++;
			}
			if (next[0] >= networks.size()) {
				timer.stop();
				return;
			}
			mediator.setActiveNetwork(networks.get(next[0]++));
		});
		timer.setInitialDelay(0);
		timer.start();
	}
}
