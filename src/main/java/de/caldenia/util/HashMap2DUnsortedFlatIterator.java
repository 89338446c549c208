/*
 * Returns each value of a HashMap2DUnsorted by walking the values of each inner map in turn, and
 * returns null from next once all are used.
 */
package de.caldenia.util;

import java.util.HashMap;
import java.util.Iterator;

class HashMap2DUnsortedFlatIterator implements Iterator {
  Iterator map1It;
  Iterator map2It;
  HashMap map2;
  final HashMap2DUnsorted owner;

  public HashMap2DUnsortedFlatIterator(HashMap2DUnsorted parent) {
    owner = parent;
    map1It = parent.map.values().iterator();
    useNextCollection();
  }

  private void useNextCollection() {
    // An empty inner map is not skipped and would end iteration early; HashMap2DUnsorted removes
    // inner maps that become empty.
    if (map1It.hasNext()) {
      map2 = (HashMap) map1It.next();
      map2It = map2.values().iterator();
    } else {
      map2It = null;
    }
  }

  public boolean hasNext() {
    return (null != map2It && map2It.hasNext());
  }

  public Object next() {
    if (null == map2It) {
      return null;
    }
    Object item = map2It.next();
    if (!map2It.hasNext()) {
      useNextCollection();
    }
    return item;
  }

  public void remove() {
    // removal is not supported and does nothing
  }
}
