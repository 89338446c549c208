// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

import java.util.Collection;

/** A cursor over a snapshot of a sequence; the base of every cursor the library hands out. */
public class ItemCursor implements Cursor, ConstraintCursor {
  protected final Object[] items;
  /** The list cells of the items when the cursor walks a list (else null). */
  final org.calderio.graphml.h.p[] cells;
  protected int pos;

  public ItemCursor(Collection<?> items) {
    this(items.toArray(), null);
  }

  public ItemCursor(Object[] items, org.calderio.graphml.h.p[] cells) {
    this.items = items;
    this.cells = cells;
  }

  public boolean ok() { return pos >= 0 && pos < items.length; }
  public void next() { pos++; }
  public void prev() { pos--; }
  public void toFirst() { pos = 0; }
  public void toLast() { pos = items.length - 1; }
  public Object current() { return ok() ? items[pos] : null; }
  public int size() { return items.length; }

  public void cyclicNext() {
    if (items.length > 0) pos = pos + 1 >= items.length ? 0 : pos + 1;
  }

  public void cyclicPrev() {
    if (items.length > 0) pos = pos - 1 < 0 ? items.length - 1 : pos - 1;
  }

  /** The list cell under the cursor, or null when the cursor is not a list cursor. */
  public org.calderio.graphml.h.p cell() {
    return cells != null && ok() ? cells[pos] : null;
  }
}
