// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** A cell of a list: a() successor, b() predecessor, c() element. */
public class p implements org.calderio.graphml.base.CellCursor {
  D list;
  p next;
  p prev;
  Object value;

  p(D list, Object value) {
    this.list = list;
    this.value = value;
  }

  public p a() { return next; }
  public p next() { return next; }
  public p succ() { return next; }
  public p b() { return prev; }
  public p previous() { return prev; }
  public Object c() { return value; }
  public Object getValue() { return value; }
  public Object getInfo() { return value; }
  public Object element() { return value; }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
