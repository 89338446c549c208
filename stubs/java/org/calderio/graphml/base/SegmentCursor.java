// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A cursor over a list of path segments. */
public class SegmentCursor extends ItemCursor {
  public SegmentCursor(Object[] items, org.calderio.graphml.h.p[] cells) {
    super(items, cells);
  }
}
