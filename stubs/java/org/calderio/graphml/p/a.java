// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.p;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

/**
 * Circular layouter: all nodes on one circle; each connected component is walked breadth first,
 * so that neighbours sit close together on the circle.
 */
public class a extends org.calderio.graphml.multistage.i {
  public a() {
    setComponentLayouterEnabled(false);
  }

  protected boolean canLayoutCore(Y graph) {
    return true;
  }

  protected void doLayoutCore(Y graph) {
    List<q> order = new ArrayList<q>();
    Set<q> seen = new HashSet<q>();
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
      if (seen.add(nc.node())) {
        int start = order.size();
        order.add(nc.node());
        for (int i = start; i < order.size(); i++) {
          for (org.calderio.graphml.h.x m = order.get(i).m(); m.ok(); m.next()) {
            if (seen.add(m.node())) {
              order.add(m.node());
            }
          }
        }
      }
    }
    f.placeOnCircle(graph, order);
  }
}
