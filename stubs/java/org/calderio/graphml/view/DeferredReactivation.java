// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** Reactivates the parent of a popup mode after its popup closed (run later on the event thread). */
public class DeferredReactivation implements Runnable {
  private final PopupReactivationListener listener;
  boolean done;

  public DeferredReactivation(PopupReactivationListener listener) {
    this.listener = listener;
  }

  /** The popup mode itself reactivates its parent on the next release; this marks the popup as closed. */
  public void run() {
    done = true;
  }
}
