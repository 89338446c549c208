// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** A view mode that hands control to child modes and gets it back. */
public interface ModeContainer {
  /** A child mode is done; the container takes over again. */
  void reactivate(ViewMode child);
}
