/*
 * Keeps each unordered key pair in exactly one place: an outer HashMap maps the first key to an
 * inner HashMap from the second key to the value, and put, get and remove check both orders so
 * either order reaches the same entry.
 */
package de.caldenia.util;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements a 2d hash map with unsorted mappings. This means that a value
 * put into the hash map with
 * {@link HashMap2DUnsorted#put(Object, Object, Object) put(i, j, c)} is
 * returned by both {@link HashMap2DUnsorted#get(Object, Object) get(i, j)}
 * and {@link HashMap2DUnsorted#get(Object, Object) get(j, i)}.
 */
public class HashMap2DUnsorted implements Iterable {

  HashMap map;

  public HashMap2DUnsorted() {
    map = new HashMap();
  }

  public void clear() {
    // Replaces rather than empties the outer map, so an iterator created earlier keeps walking the
    // old contents.
    map = new HashMap();
  }

  private boolean containsKeyInOrder(final Object key1, final Object key2) {
    return (map.containsKey(key1) && ((HashMap) map.get(key1))
        .containsKey(key2));
  }

  @SuppressWarnings("unchecked")
  private Object getInOrder(final Object key1, final Object key2) {
    return ((HashMap) map.get(key1)).get(key2);
  }

  public void put(final Object key1, final Object key2, final Object value) {
    // Checking the reversed order first overwrites an existing entry where it lives instead of
    // adding a second copy; after put(a, b, 1), put(b, a, 2) replaces the 1 under outer key a.
    if (containsKeyInOrder(key2, key1)) {
      ((HashMap) map.get(key2)).put(key1, value);
    } else if (containsKeyInOrder(key1, key2)) {
      ((HashMap) map.get(key1)).put(key2, value);
    } else {
      if (!map.containsKey(key1)) {
        map.put(key1, new HashMap());
      }
      ((HashMap) map.get(key1)).put(key2, value);
    }
  }

  public Object get(final Object key1, final Object key2) {
    if (containsKeyInOrder(key1, key2)) {
      return getInOrder(key1, key2);
    }
    if (containsKeyInOrder(key2, key1)) {
      return getInOrder(key2, key1);
    }
    // Also null when the stored value itself is null; containsKey tells these cases apart.
    return null;
  }

  @SuppressWarnings("unchecked")
  public Object remove(final Object key1, final Object key2) {
    if (containsKeyInOrder(key2, key1)) {
      final HashMap m = (HashMap) map.get(key2);
      final Object ret = m.remove(key1);
      // Dropping an emptied inner map keeps every inner map non-empty, which the flat iterator
      // relies on to reach the later maps.
      if (m.isEmpty()) {
        map.remove(key2);
      }
      return ret;
    } else if (containsKeyInOrder(key1, key2)) {
      final HashMap m = (HashMap) map.get(key1);
      final Object ret = m.remove(key2);
      if (m.isEmpty()) {
        map.remove(key1);
      }
      return ret;
    }
    return null;
  }

  public boolean containsKey(final Object key1, final Object key2) {
    return containsKeyInOrder(key1, key2) || containsKeyInOrder(key2, key1);
  }

  @SuppressWarnings("unchecked")
  HashMap getIntermediateHashMap(Object firstKey) {
    return (HashMap) map.get(firstKey);
  }

  public Object getFirstKey(Object o1, Object o2) {
    if (map.containsKey(o1)) {
      if (((HashMap) map.get(o1)).containsKey(o2)) {
        return o1;
      }
    }
    if (map.containsKey(o2)) {
      if (((HashMap) map.get(o2)).containsKey(o1)) {
        return o2;
      }
    }
    return null;
  }
  
  public Iterator iterator() {
    return new HashMap2DUnsortedFlatIterator(this);
  }
}
