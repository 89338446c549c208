// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

/** Listener for selection changes. */
public interface cc {
  void onGraph2DSelectionEvent(cb event);
}
