/*
 * Reports, for each item of the wrapped cursor, the value its c() call returns, with
 * FilterListCursor doing the stepping; accept always returns true here, so no item is skipped and
 * each cyclic step moves exactly once.
 */
package de.caldenia.util;

import de.caldenia.base.Network;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class FilterEdgeNodeCursor extends FilterListCursor implements x {

  protected Network net;

  public FilterEdgeNodeCursor(e c, int size) {
    this(c, size, 1);
  }

  /**
   * This path never sets net, so it stays null.
   */
  public FilterEdgeNodeCursor(e c, int size, int direction) {
    super(c, size, direction);

  }

  public FilterEdgeNodeCursor(final Network net, final e c, int size) {
    this(net, c, size, 1);
  }

  public FilterEdgeNodeCursor(final Network net, final e c, int size,
      int direction) {
    // The protected super constructor does no skipping, so net is set before accept is first
    // consulted below.
    super(true, c, size);
    this.net = net;
    if (ok() && !accept(current())) {
      if (direction >= 0) {
        next();
      } else {
        prev();
      }
    }
  }

  @Override
  protected boolean accept(final Object data) {
    return true;
  }

  public Object current() {
    return node();
  }

  public q node() {
    return ((d) cursor.current()).c();
  }

  public void cyclicNext() {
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
