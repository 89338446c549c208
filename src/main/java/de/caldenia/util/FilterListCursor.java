/*
 * Wraps a C cursor and skips every item that accept rejects while stepping forward or backward;
 * with the default accept, which takes everything, calls are just forwarded. The size passed in is
 * stored apart from the wrapped cursor's own size.
 */
package de.caldenia.util;

import org.calderio.graphml.h.C;

/**
 * A general filter for list cursor. The subclasses just have to filter the
 * access methods.
 */

public class FilterListCursor implements C {

  protected C cursor;
  private int size;

  public FilterListCursor(C cursor, int size) {
    this(cursor, size, 1);
  }

  public FilterListCursor(C cursor, int size, int forwardOrder) {
    this(true, cursor, size);
    if (ok() && !accept(current())) {
      if (forwardOrder >= 0) {
        next();
      } else {
        prev();
      }
    }
  }

  /**
   * Ignores check and skips nothing, so subclasses can set their own fields before running the
   * initial skip themselves.
   */
  protected FilterListCursor(boolean check, C cursor, int size) {
    this.cursor = cursor;
    this.size = size;
  }

  public boolean ok() {
    return cursor.ok();
  }

  public int cursorSize() {
    return cursor.size();
  }

  public int size() {
    return size;
  }

  public void next() {
    // Always steps at least once, then stops at the first accepted item or once the wrapped cursor
    // is no longer ok.
    do {
      cursor.next();
    } while (cursor.ok() && !accept(current()));
  }

  public void prev() {
    do {
      cursor.prev();
    } while (cursor.ok() && !accept(current()));
  }

  public Object current() {
    return cursor.current();
  }

  public void toFirst() {
    cursor.toFirst();
    if (cursor.ok() && !accept(current())) {
      next();
    }
  }

  public void toLast() {
    cursor.toLast();
    if (cursor.ok() && !accept(current())) {
      prev();
    }
  }

  protected boolean accept(Object filteredOut) {
    return true;
  }

}
