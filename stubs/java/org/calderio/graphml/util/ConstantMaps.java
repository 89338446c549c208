// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

/** Data maps that give one value for every key. */
public final class ConstantMaps {
  public static org.calderio.graphml.base.DataMap create(final Object value) {
    return DataProviders.createConstant(value);
  }
}
