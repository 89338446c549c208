// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A data map: a data provider whose values can be set. */
public interface DataMap extends org.calderio.graphml.h.c {
  void set(Object key, Object value);
  void setInt(Object key, int value);
  void setDouble(Object key, double value);
  void setBool(Object key, boolean value);
}
