// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

/** Listener for changes of drawing data. */
public interface bT {
  void onGraph2DEvent(bG event);
}
