// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.N;

import org.calderio.graphml.util.DataProviderAdapter;

/** Data provider adapter for boolean values: subclasses override getBool. */
public class q extends DataProviderAdapter {
  @Override
  public Object get(Object key) {
    return getBool(key);
  }

  @Override
  public boolean getBool(Object key) {
    return false;
  }
}
