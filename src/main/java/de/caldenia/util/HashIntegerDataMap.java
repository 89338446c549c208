/*
 * Stores every value as an Integer in a HashMap, with booleans as 1 or 0 and doubles truncated.
 */
package de.caldenia.util;

import java.util.HashMap;

import org.calderio.graphml.h.b;

public class HashIntegerDataMap implements b {

  private final HashMap map;

  public HashIntegerDataMap() {
    map = new HashMap();
  }

  public Object get(final Object key) {
    return map.get(key);
  }

  public boolean getBool(final Object key) {
    return (map.get(key) != null && ((Integer) map.get(key)).intValue() != 0);
  }

  public double getDouble(final Object key) {
    return ((Integer) map.get(key)).doubleValue();
  }

  public int getInt(final Object key) {
    return ((Integer) map.get(key)).intValue();
  }

  public void set(final Object key, final Object value) {
    // Parses the text with Integer.parseInt, so "3.0" throws NumberFormatException while "3" is
    // stored as 3.
    map.put(key, Integer.parseInt(value.toString()));
  }

  public void setBool(final Object key, final boolean value) {
    final int val = (value) ? 1 : 0;
    map.put(key, val);

  }

  public void setDouble(final Object key, final double value) {
    // The cast drops the fraction, so 2.7 is stored as 2 and reads back from getDouble as 2.0.
    map.put(key, (int) value);
  }

  public void setInt(final Object key, final int value) {
    map.put(key, value);
  }

  public boolean containsKey(final Object key) {
    return map.containsKey(key);
  }

}
