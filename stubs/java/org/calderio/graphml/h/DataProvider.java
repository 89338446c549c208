// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** Read access to values by key. */
public interface DataProvider {
  Object get(Object key);
  int getInt(Object key);
  double getDouble(Object key);
  boolean getBool(Object key);
}
