// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** Cursor over bends (see P.y). */
public interface BendCursor {
  boolean ok();

  void next();

  Bend current();
}
