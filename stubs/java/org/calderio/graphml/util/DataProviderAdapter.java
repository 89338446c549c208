// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

/** A read-only data provider; subclasses override get (and the typed getters as they need). */
public class DataProviderAdapter implements org.calderio.graphml.h.b {
  public Object get(Object key) { return null; }

  public int getInt(Object key) {
    Object v = get(key);
    return v instanceof Number ? ((Number) v).intValue() : 0;
  }

  public double getDouble(Object key) {
    Object v = get(key);
    return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
  }

  public boolean getBool(Object key) {
    Object v = get(key);
    return v instanceof Boolean && (Boolean) v;
  }

  public void set(Object key, Object value) { throw new UnsupportedOperationException("read-only data provider"); }
  public void setInt(Object key, int value) { set(key, value); }
  public void setDouble(Object key, double value) { set(key, value); }
  public void setBool(Object key, boolean value) { set(key, value); }
}
