// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A list of any objects. */
public class ItemList extends org.calderio.graphml.h.D {
  public ItemList() {
  }

  public ItemList(Object[] a) {
    super(a);
  }
}
