// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import java.util.HashMap;
import java.util.Map;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.LayoutGraph;

/**
 * Adds the nodes that are in no layer yet: each goes one layer below its lowest placed
 * predecessor (into the top layer if it has none), in the order of the graph.
 */
public class DefaultIncrementalLayerer implements Layerer {
  public void layer(LayoutGraph graph, Layering layering, LayerAssignment assignment) {
    Map<q, Integer> layerOf = new HashMap<q, Integer>();
    for (int i = 0; i < layering.layerCount(); i++) {
      for (Object v : layering.layer(i).nodes()) {
        layerOf.put((q) v, i);
      }
    }
    for (Node v : graph.getNodeArray()) {
      if (layerOf.containsKey(v)) {
        continue;
      }
      int target = 0;
      for (Edge e : v.getEdgeList()) {
        Integer above = e.d() == v ? layerOf.get(e.c()) : null;
        if (above != null) {
          target = Math.max(target, above + 1);
        }
      }
      while (target >= layering.layerCount()) {
        layering.insertLayer((byte) 0, layering.layerCount());
      }
      layering.layer(target).add(v);
      layerOf.put(v, target);
    }
  }
}
