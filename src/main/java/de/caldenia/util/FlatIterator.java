package de.caldenia.util;

import java.util.Collection;
import java.util.Iterator;

class FlatIterator implements Iterator {
  Iterator collIt;
  Iterator itemIt;
  Collection coll;
  final FlatCollection owner;

  public FlatIterator(FlatCollection parent) {
    owner = parent;
    collIt = parent.colls.iterator();
    useNextCollection();
  }

  private void useNextCollection() {
    if (collIt.hasNext()) {
      coll = (Collection) collIt.next();
      itemIt = coll.iterator();
    } else {
      itemIt = null;
    }
  }

  public boolean hasNext() {
    return itemIt != null && itemIt.hasNext();
  }

  public Object next() {
    // After the last collection, next returns null instead of throwing.
    if (itemIt == null) {
      return null;
    }
    Object item = itemIt.next();
    // Switches collections as soon as the current one is exhausted, so hasNext only has to ask
    // itemIt.
    if (!itemIt.hasNext()) {
      useNextCollection();
    }
    return item;
  }

  public void remove() {
    itemIt.remove();
  }
}
