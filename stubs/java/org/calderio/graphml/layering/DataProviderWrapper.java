// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

/** Stands in for another data provider (null when there is none) while the compaction runs. */
class DataProviderWrapper implements org.calderio.graphml.base.DataProvider {
  private final org.calderio.graphml.h.DataProvider wrapped;

  DataProviderWrapper(LayerCompactor compactor, org.calderio.graphml.h.DataProvider wrapped) {
    this.wrapped = wrapped;
  }

  public Object get(Object key) {
    return wrapped == null ? null : wrapped.get(key);
  }

  public int getInt(Object key) {
    return wrapped == null ? 0 : wrapped.getInt(key);
  }

  public double getDouble(Object key) {
    return wrapped == null ? 0 : wrapped.getDouble(key);
  }

  public boolean getBool(Object key) {
    return wrapped != null && wrapped.getBool(key);
  }
}
