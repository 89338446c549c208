/*
 * Stores every value as a Double in a HashMap, turning booleans into 1.0 or 0.0 and widening ints.
 */
package de.caldenia.util;

import java.util.HashMap;

import org.calderio.graphml.h.b;

public class HashDoubleDataMap implements b {

  private HashMap map;

  public HashDoubleDataMap() {
    map = new HashMap();
  }

  public Object get(final Object key) {
    return map.get(key);
  }

  public boolean getBool(final Object key) {
    // A missing key yields false here, while getDouble and getInt on a missing key throw
    // NullPointerException when unboxing.
    return (map.get(key) != null && ((Double) map.get(key)).doubleValue() != 0);
  }

  public double getDouble(final Object key) {
    return ((Double) map.get(key)).doubleValue();
  }

  public int getInt(final Object key) {
    // The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
    return (int) ((Double) map.get(key)).doubleValue();
  }

  public void set(final Object key, final Object value) {
    map.put(key, Double.parseDouble(value.toString()));
  }

  public void setBool(final Object key, final boolean value) {
    final double val = (value) ? 1 : 0;
    map.put(key, val);

  }

  public void setDouble(final Object key, final double value) {
    map.put(key, value);
  }

  public void setInt(final Object key, final int value) {
    map.put(key, Integer.valueOf(value).doubleValue());
  }

}
