// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A cursor. */
public interface Cursor extends org.calderio.graphml.h.C {
}
