// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.h.i;

/** Component helpers for the layerer. */
public final class GraphUtils {
  /** The connected components (edge directions ignored). */
  public static NodeList[] components(i g) {
    org.calderio.graphml.h.y[] cs = k.a(g);
    NodeList[] result = new NodeList[cs.length];
    for (int x = 0; x < cs.length; x++) result[x] = (NodeList) cs[x];
    return result;
  }

  /** Writes the component number of every node (int) into the map; returns the number of components. */
  public static int numberComponents(i g, org.calderio.graphml.h.b compNum) {
    return k.a(g, compNum);
  }
}
