// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

/** Data providers that give one value for every key. */
public final class DataProviders {
  public static DataProviderAdapter createConstant(final Object value) {
    return new DataProviderAdapter() {
      @Override
      public Object get(Object key) {
        return value;
      }
    };
  }

  public static DataProviderAdapter constant(Object value) {
    return createConstant(value);
  }
}
