/*
 * Adds cyclic stepping and a node() cast to FilterListCursor for a wrapped x cursor, and
 * optionally holds a Network.
 */
package de.caldenia.util;

import de.caldenia.base.Network;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class FilterNodeCursor extends FilterListCursor implements x {

  protected Network net;

  public FilterNodeCursor(final Network net, final x nc, int size) {
    this(net, nc, size, 1);
  }

  public FilterNodeCursor(final Network net, final x nc, int size,
      int forwardOrder) {
    super(true, nc, size);
    this.net = net;
    if (ok() && !accept(current())) {
      if (forwardOrder >= 0) {
        next();
      } else {
        prev();
      }
    }
  }

  public FilterNodeCursor(x c, int size) {
    this(c, size, 1);
  }

  public FilterNodeCursor(x c, int size, int forwardOrder) {
    super(true, c, size);
    if (ok() && !accept(current())) {
      if (forwardOrder >= 0) {
        next();
      } else {
        prev();
      }
    }
  }

  public q node() {
    return (q) current();
  }

  public void cyclicNext() {
    // Bounds the search by the wrapped cursor's size so the loop ends even if nothing is accepted;
    // with size 3 it steps at most three times, and with size 0 still once, possibly stopping on a
    // rejected item.
    int counter = cursor.size();
    do {
      ((x) cursor).cyclicNext();
      counter--;
    } while (!accept(current()) && counter > 0);
  }

  public void cyclicPrev() {
    int counter = cursor.size();
    do {
      ((x) cursor).cyclicPrev();
      counter--;
    } while (!accept(current()) && counter > 0);
  }

}
