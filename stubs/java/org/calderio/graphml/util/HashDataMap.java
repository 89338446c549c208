// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

import java.util.HashMap;
import java.util.Map;

/** A data map that stores its values in a hash map; unset keys give null, 0, 0.0 and false. */
public class HashDataMap implements org.calderio.graphml.h.b {
  protected final Map<Object, Object> values = new HashMap<Object, Object>();

  public Object get(Object key) { return values.get(key); }

  public int getInt(Object key) {
    Object v = values.get(key);
    return v instanceof Number ? ((Number) v).intValue() : v instanceof Boolean ? ((Boolean) v ? 1 : 0) : 0;
  }

  public double getDouble(Object key) {
    Object v = values.get(key);
    return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
  }

  public boolean getBool(Object key) {
    Object v = values.get(key);
    return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).intValue() != 0;
  }

  public void set(Object key, Object value) { values.put(key, value); }
  public void setInt(Object key, int value) { values.put(key, value); }
  public void setDouble(Object key, double value) { values.put(key, value); }
  public void setBool(Object key, boolean value) { values.put(key, value); }

  /** Forgets all values. */
  public void clear() { values.clear(); }
}
