// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayList;
import java.util.List;
import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.y;

/** Breadth-first search layers. */
public class b {
  /**
   * The BFS layers (edge directions ignored): layer 0 holds the core nodes, layer k the nodes at distance k from them.
   * Nodes not reachable from the core are in no layer.
   */
  public static y[] a(i g, y coreNodes) {
    int[] layer = new int[g.N()];
    java.util.Arrays.fill(layer, -1);
    List<y> layers = new ArrayList<y>();
    y current = new NodeList();
    for (Object o : coreNodes) {
      Node v = (Node) o;
      if (layer[v.d()] < 0) {
        layer[v.d()] = 0;
        current.add(v);
      }
    }
    while (!current.isEmpty()) {
      layers.add(current);
      y next = new NodeList();
      for (Object o : current) {
        Node v = (Node) o;
        for (Edge e : v.getEdgeList()) {
          Node w = e.a(v);
          if (layer[w.d()] < 0) {
            layer[w.d()] = layers.size();
            next.add(w);
          }
        }
      }
      current = next;
    }
    return layers.toArray(new y[0]);
  }
}
