// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.N;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;

/** Node maps backed by arrays indexed by the node index. */
public final class S {
  /** A node map storing objects in the array. */
  public static A_2 a(Object[] store) {
    return new ArrayMap(store, null);
  }

  /** A node map storing ints in the array. */
  public static A_2 a(int[] store) {
    return new ArrayMap(null, store);
  }

  private static final class ArrayMap extends org.calderio.graphml.base.ArrayNodeMap {
    final Object[] objects;
    final int[] ints;

    ArrayMap(Object[] objects, int[] ints) {
      this.objects = objects;
      this.ints = ints;
    }

    @Override
    public Object get(Object key) {
      int i = ((q) key).d();
      return objects != null ? objects[i] : Integer.valueOf(ints[i]);
    }

    @Override
    public void set(Object key, Object value) {
      int i = ((q) key).d();
      if (objects != null) {
        objects[i] = value;
      } else {
        ints[i] = ((Number) value).intValue();
      }
    }

    @Override
    public int getInt(Object key) {
      return ints != null ? ints[((q) key).d()] : super.getInt(key);
    }

    @Override
    public void setInt(Object key, int value) {
      if (ints != null) {
        ints[((q) key).d()] = value;
      } else {
        set(key, value);
      }
    }
  }
}
