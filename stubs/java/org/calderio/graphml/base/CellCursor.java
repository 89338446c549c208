// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A list cell walked by succ()/next(). */
public interface CellCursor extends ListCell {
}
