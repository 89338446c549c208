// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

import org.calderio.graphml.base.ArrayNodeMap;

/** Node maps not bound to a graph. */
public final class NodeMaps {
  public static ArrayNodeMap createNodeMap() {
    return new ArrayNodeMap();
  }
}
