/*
 * Keeps one set per mediator that mirrors that mediator's active network. The private constructor
 * registers the set as a premier change listener and seeds it with the current active network, if
 * any; each change event then swaps the old network for the new one.
 */
package de.caldenia.collections;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkChangeEvent;
import de.caldenia.base.NetworkChangeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * dummy networkSet which just has one member, the "active" network of the system.
 */
public final class ActiveNetworkDummySet extends NetworkSet implements NetworkChangeListener {

  /**
   * Keyed by mediator, so getInstance hands back the same set for repeated calls with one
   * mediator.
   */
  private static Map instance = new HashMap();

  public static ActiveNetworkDummySet getInstance(Mediator mediator) {
    if (!instance.containsKey(mediator)) {
      instance.put(mediator, new ActiveNetworkDummySet(mediator));
    }
    return (ActiveNetworkDummySet) instance.get(mediator);
  }

  private ActiveNetworkDummySet(Mediator mediator) {
    super("this network");
    mediator.addPremierNetworkChangeListener(this);
    Network activeNet = mediator.getActiveNetwork();
    if (activeNet != null) {
      addNet(activeNet);
    }
  }

  /**
   * removes old network and adds new one and fires corresponding event
   */
  @Override
  public void onNetworkChangeEvent(NetworkChangeEvent event) {
    Network oldNetwork = event.getOldNetwork();
    Network newNetwork = event.getNewNetwork();
    boolean removed = false;
    boolean added = false;
    if (oldNetwork != null) {
      removed = removeNetNoEvents(oldNetwork);
    }
    if (newNetwork != null) {
      added = addNetNoEvents(newNetwork);
    }
    // Both updates run silently first, so listeners only ever see the final membership; each event
    // fires only if its add or remove call returned true.
    if (added) {
      fireEventsNetworkAdded(newNetwork);
    }
    if (removed) {
      fireEventsNetworkRemoved(oldNetwork);
    }

  }

}
