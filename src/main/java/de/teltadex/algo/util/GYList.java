package de.teltadex.algo.util;

import org.calderio.graphml.base.ItemCursor;
import org.calderio.graphml.h.D;

/**
 * A list of arbitrary objects on the graph library's list. Its cursors walk a snapshot, so the
 * list may change while a cursor walks it.
 */
public class GYList extends D {

  /**
   * @return a cursor over the objects of the list, in order
   */
  public GYCursor elements() {
    return new Elements(toArray());
  }

  private static final class Elements extends ItemCursor implements GYCursor {

    Elements(final Object[] items) {
      super(items, null);
    }

    public Object active() {
      return current();
    }
  }
}
