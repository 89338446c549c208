/*
 * Starts four threads that each generate 400 random networks with the same generator settings and
 * run BackboneLayout on each with setDoLayout(false). Generation is wrapped in modification pre
 * and post events, and the post event fires in finally even if generation throws.
 */
package de.caldenia.experimentalTests;

import de.caldenia.base.DefaultNetwork;
import de.caldenia.generators.RandomGraphGenerator;
import de.caldenia.visualization.layout.backbone.BackboneLayout;

public class RunFakeMediator {

	public static void main(String[] args) {

		int threads = 4;
		final int numRandNetworks = 400;
		for (int i = 0; i < threads; i++) {
			final int finalI = i;
			new Thread() {
				@Override
				public void run() {
					for (int n = 0; n < numRandNetworks; n++) {
						System.out.println("Thread: \t" + finalI + "\t\tNetwork: \t" + n);
						RandomGraphGenerator gen = new RandomGraphGenerator(500, 0.1, false);
						DefaultNetwork network = new DefaultNetwork();
						network.fireNetworkModificationPreEvent("");
						try {
							gen.generate(network);
						} finally {
							network.fireNetworkModificationPostEvent("");
						}
						BackboneLayout h = new BackboneLayout();
						h.setDoLayout(false);
						h.doLayout(network);
					}
				}
			}.start();
		}

	}

}
