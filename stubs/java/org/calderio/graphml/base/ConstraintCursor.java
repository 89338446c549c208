// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A cursor over constraints. */
public interface ConstraintCursor extends Cursor {
}
