// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** A doubly linked list of cells holding any objects; also a java.util.List. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class D extends java.util.AbstractList {
  p head;
  p tail;
  int count;

  public D() {
  }

  /** A list of the elements of the cursor, from its current position to the end. */
  public D(C cursor) {
    addAll(cursor);
  }

  protected D(Collection c) {
    super.addAll(c);
  }

  protected D(Iterator it) {
    while (it.hasNext()) addLast(it.next());
  }

  protected D(Object[] a) {
    for (Object o : a) addLast(o);
  }

  // ---- cells ----
  public p firstCell() { return head; }
  public p lastCell() { return tail; }

  public p addLast(Object o) {
    return insertCellAfter(new p(this, o), tail);
  }

  public p addFirst(Object o) {
    return insertCellBefore(new p(this, o), head);
  }

  public p push(Object o) { return addFirst(o); }

  @Override
  public boolean add(Object o) {
    addLast(o);
    return true;
  }

  /** Inserts a (detached) cell after ref, or at the front when ref is null. */
  public p insertCellAfter(org.calderio.graphml.base.ListCell newCell, org.calderio.graphml.base.ListCell refCell) {
    p cell = (p) newCell;
    p ref = (p) refCell;
    cell.list = this;
    cell.prev = ref;
    cell.next = ref == null ? head : ref.next;
    if (cell.prev == null) head = cell; else cell.prev.next = cell;
    if (cell.next == null) tail = cell; else cell.next.prev = cell;
    count++;
    modCount++;
    return cell;
  }

  /** Inserts a (detached) cell before ref, or at the end when ref is null. */
  private p insertCellBefore(org.calderio.graphml.base.ListCell cell, org.calderio.graphml.base.ListCell ref) {
    return insertCellAfter(cell, ref == null ? tail : ((p) ref).prev);
  }

  public p addFirstCell(org.calderio.graphml.base.ListCell cell) { return insertCellAfter(cell, null); }

  public p insertAfter(Object o, org.calderio.graphml.base.ListCell ref) { return insertCellAfter(new p(this, o), ref); }
  public p insertBefore(Object o, org.calderio.graphml.base.ListCell ref) { return insertCellBefore(new p(this, o), ref); }

  /** Unlinks the cell (it can be inserted again) and returns its element. */
  public Object removeCell(org.calderio.graphml.base.ListCell c) {
    p cell = (p) c;
    if (cell.prev == null) head = cell.next; else cell.prev.next = cell.next;
    if (cell.next == null) tail = cell.prev; else cell.next.prev = cell.prev;
    cell.next = null;
    cell.prev = null;
    count--;
    modCount++;
    return cell.value;
  }

  public p cyclicSucc(org.calderio.graphml.base.ListCell c) {
    p cell = (p) c;
    return cell.next != null ? cell.next : head;
  }

  public p cyclicPred(org.calderio.graphml.base.ListCell c) {
    p cell = (p) c;
    return cell.prev != null ? cell.prev : tail;
  }

  public p findCell(Object o) {
    for (p c = head; c != null; c = c.next) if (o == null ? c.value == null : o.equals(c.value)) return c;
    return null;
  }

  private p getCell(int index) {
    if (index < 0 || index >= count) throw new IndexOutOfBoundsException("index " + index + ", size " + count);
    p c = head;
    for (int k = 0; k < index; k++) c = c.next;
    return c;
  }

  // ---- elements ----
  public Object first() {
    if (head == null) throw new NoSuchElementException();
    return head.value;
  }

  public Object last() {
    if (tail == null) throw new NoSuchElementException();
    return tail.value;
  }

  public Object pop() { return removeCell(headOrFail()); }
  public Object popLast() {
    if (tail == null) throw new NoSuchElementException();
    return removeCell(tail);
  }

  private p headOrFail() {
    if (head == null) throw new NoSuchElementException();
    return head;
  }

  /** Removes the element under a cursor of this list. */
  public Object removeAt(C cursor) {
    p cell = cursor instanceof org.calderio.graphml.base.ItemCursor
        ? ((org.calderio.graphml.base.ItemCursor) cursor).cell() : null;
    if (cell == null || cell.list != this) cell = findCell(cursor.current());
    return cell == null ? null : removeCell(cell);
  }

  public Object elementAt(int index) { return getCell(index).value; }

  @Override
  public Object get(int index) { return getCell(index).value; }

  @Override
  public Object set(int index, Object o) {
    p c = getCell(index);
    Object old = c.value;
    c.value = o;
    return old;
  }

  @Override
  public void add(int index, Object o) {
    if (index == count) addLast(o); else insertBefore(o, getCell(index));
  }

  @Override
  public Object remove(int index) { return removeCell(getCell(index)); }

  @Override
  public boolean remove(Object o) {
    p c = findCell(o);
    if (c == null) return false;
    removeCell(c);
    return true;
  }

  @Override
  public int size() { return count; }

  @Override
  public void clear() {
    head = null;
    tail = null;
    count = 0;
    modCount++;
  }

  /** Appends the elements of the cursor from its current position on. */
  public void addAll(C cursor) {
    for (; cursor.ok(); cursor.next()) addLast(cursor.current());
  }

  public void reverse() {
    ArrayList all = new ArrayList(this);
    p c = head;
    for (int k = all.size() - 1; k >= 0; k--, c = c.next) c.value = all.get(k);
  }

  @Override
  public void sort(Comparator comp) {
    ArrayList all = new ArrayList(this);
    all.sort(comp);
    p c = head;
    for (Object o : all) {
      c.value = o;
      c = c.next;
    }
  }

  /** Lists are compared by identity (they are used as keys and set elements while they change). */
  @Override
  public boolean equals(Object o) {
    return this == o;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  protected p[] cellArray() {
    p[] cs = new p[count];
    int k = 0;
    for (p c = head; c != null; c = c.next) cs[k++] = c;
    return cs;
  }

  protected Object[] valueArray(p[] cs) {
    Object[] vs = new Object[cs.length];
    for (int k = 0; k < cs.length; k++) vs[k] = cs[k].value;
    return vs;
  }

  /** A cursor over a snapshot of the list. */
  public org.calderio.graphml.base.ItemCursor cursor() {
    p[] cs = cellArray();
    return new org.calderio.graphml.base.ItemCursor(valueArray(cs), cs);
  }

  @Override
  public Iterator iterator() {
    return new Iterator() {
      p nextCell = head;
      p last;

      public boolean hasNext() { return nextCell != null; }

      public Object next() {
        if (nextCell == null) throw new NoSuchElementException();
        last = nextCell;
        nextCell = nextCell.next;
        return last.value;
      }

      public void remove() {
        if (last == null) throw new IllegalStateException();
        removeCell(last);
        last = null;
      }
    };
  }
}
