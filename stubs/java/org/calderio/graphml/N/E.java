// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.N;

import org.calderio.graphml.util.DataProviderAdapter;

/** Data provider adapter for double values: subclasses override getDouble. */
public class E extends DataProviderAdapter {
  @Override
  public Object get(Object key) {
    return getDouble(key);
  }

  @Override
  public double getDouble(Object key) {
    return 0;
  }
}
