// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

import java.util.Collection;
import org.calderio.graphml.h.C;

/** A list of any objects. */
@SuppressWarnings("rawtypes")
public class ItemList extends org.calderio.graphml.h.D {
  public ItemList() {
  }

  public ItemList(C cursor) {
    super(cursor);
  }

  public ItemList(Collection c) {
    super(c);
  }

  public ItemList(Object[] a) {
    super(a);
  }
}
