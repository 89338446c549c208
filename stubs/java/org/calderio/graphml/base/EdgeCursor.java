// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** An edge cursor. */
public interface EdgeCursor extends org.calderio.graphml.h.e {
  org.calderio.graphml.h.Edge edge();
}
