// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.h.i;

/** Component helpers for the layerer and the planarity test. */
public final class GraphUtils {
  /** Set to a nonzero value to ask long-running tests to stop. */
  public static int abortFlag;

  /** The blocks (biconnected components) of the graph, each as the list of its edges. */
  public static org.calderio.graphml.base.EdgeList[] findCycles(i g) {
    org.calderio.graphml.h.f[] blocks = k.d(g);
    org.calderio.graphml.base.EdgeList[] result = new org.calderio.graphml.base.EdgeList[blocks.length];
    for (int x = 0; x < blocks.length; x++) result[x] = new org.calderio.graphml.base.EdgeList(blocks[x].a());
    return result;
  }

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
