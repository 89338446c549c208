// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A node cursor. */
public interface NodeCursor extends org.calderio.graphml.h.x {
  org.calderio.graphml.h.Node node();
}
