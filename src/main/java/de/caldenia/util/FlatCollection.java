/*
 * Exposes the items of several collections as one sequence through FlatIterator.
 */
package de.caldenia.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class FlatCollection implements Iterable {

  protected Collection colls;

  /**
   * A single Collection argument binds here rather than to the varargs form, so its elements are
   * taken as the collections to flatten.
   */
  public FlatCollection(Collection c) {
    colls = c;
  }

  public FlatCollection(Collection... collections) {
    colls = new LinkedList();
    for (int i = 0; i < collections.length; i++) {
      colls.add(collections[i]);
    }
  }

  public Iterator iterator() {
    return new FlatIterator(this);
  }

}
