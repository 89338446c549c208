package de.caldenia.selection;

import de.caldenia.base.Network;
import de.caldenia.selection.match.ValueFilter;

/**
 * A value filter with state that depends on the network: {@link #prepare(Network)} is called
 * before the items of a network are passed to {@link #accept(Object)}, and
 * {@link #cleanup(Network)} after them.
 */
public abstract class ComplexSelectionFilter extends ValueFilter {

  /**
   * Sets up the state for filtering the items of the network.
   */
  public void prepare(Network network) {
  }

  /**
   * Releases the state set up by {@link #prepare(Network)}.
   */
  public void cleanup(Network network) {
  }
}
