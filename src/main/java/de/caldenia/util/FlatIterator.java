/*
 * Walks each non-empty collection of a FlatCollection in order, moving to the next one as soon as
 * the current one is used up, so hasNext only has to ask the current item iterator.
 */
package de.caldenia.util;

import java.util.Collection;
import java.util.Iterator;

class FlatIterator implements Iterator {
  Iterator collIt;
  Iterator itemIt;
  Collection coll;
  Iterator lastIt;
  final FlatCollection owner;

  public FlatIterator(FlatCollection parent) {
    owner = parent;
    collIt = parent.colls.iterator();
    useNextCollection();
  }

  private void useNextCollection() {
    itemIt = null;
    while (itemIt == null && collIt.hasNext()) {
      coll = (Collection) collIt.next();
      if (!coll.isEmpty()) {
        itemIt = coll.iterator();
      }
    }
  }

  public boolean hasNext() {
    return itemIt != null && itemIt.hasNext();
  }

  public Object next() {
    if (itemIt == null) {
      return null;
    }
    // Kept because itemIt may already point at the next collection when remove is called; calling
    // remove before any next throws NullPointerException.
    lastIt = itemIt;
    Object item = itemIt.next();
    if (!itemIt.hasNext()) {
      useNextCollection();
    }
    return item;
  }

  public void remove() {
    lastIt.remove();
  }
}
