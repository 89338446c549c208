package de.caldenia.util;

import de.caldenia.base.Network;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;

/**
 * Like the {@link FilterListCursor} but for an edge cursor.
 */
public class FilterEdgeCursor extends FilterListCursor implements e {

  protected Network net;

  public FilterEdgeCursor(final Network net, e cursor, int size) {
    this(net, cursor, size, 1);
  }

  /**
   * When the starting item is filtered out, forwardOrder zero or above moves forward to the next
   * accepted edge and a negative value moves backward.
   */
  public FilterEdgeCursor(final Network net, e cursor, int size,
      int forwardOrder) {
    super(true, cursor, size);
    this.net = net;
    // if the cursor is ok but its current item is not acceptable,
    // move on to the next acceptable item so that the cursor
    // is not placed on a filtered item
    if (ok() && !accept(current())) {
      if (forwardOrder >= 0) {
        next();
      } else {
        prev();
      }
    }
  }

  public FilterEdgeCursor(e cursor, int size) {
    this(cursor, size, 1);
  }

  public FilterEdgeCursor(e cursor, int size, int forwardOrder) {
    super(true, cursor, size);
    // same as above
    if (ok() && !accept(current())) {
      if (forwardOrder >= 0) {
        next();
      } else {
        prev();
      }
    }
  }

  public d edge() {
    return (d) current();
  }

  public void cyclicNext() {
    // Bounded by the wrapped cursor's size, so when no edge is accepted cycling stops after one
    // full round on an unaccepted edge.
    int counter = cursor.size();
    do {
      ((e) cursor).cyclicNext();
      counter--;
    } while (!accept(current()) && counter > 0);
  }

  public void cyclicPrev() {
    int counter = cursor.size();
    do {
      ((e) cursor).cyclicPrev();
      counter--;
    } while (!accept(current()) && counter > 0);
  }

}
