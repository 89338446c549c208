/*
 * Computes one number that describes a whole network.
 */
package de.caldenia.experimentalTests;

import de.caldenia.base.Network;

public interface NetworkMetric {
  double getNetworkMetric(Network n);
}
