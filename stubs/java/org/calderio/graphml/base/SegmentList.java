// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A list of the segments (bridges) of a graph with respect to a path. */
public class SegmentList extends org.calderio.graphml.h.D {
  @Override
  public SegmentCursor cursor() {
    org.calderio.graphml.h.p[] cs = cellArray();
    return new SegmentCursor(valueArray(cs), cs);
  }
}
