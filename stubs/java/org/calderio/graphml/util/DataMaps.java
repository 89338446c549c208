// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.EdgeIntMap;

/** Node and edge maps not bound to a graph. */
public final class DataMaps {
  public static ArrayNodeMap createNodeMap() {
    return new ArrayNodeMap();
  }

  public static EdgeIntMap createEdgeMap() {
    return new EdgeIntMap();
  }
}
