// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.Q;

import org.calderio.graphml.h.q;

/** Visitor of a hierarchy traversal. */
public interface y {
  void a(q node);
}
